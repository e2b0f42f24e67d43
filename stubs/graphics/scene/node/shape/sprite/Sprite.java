// Stand-in for the outside scene-graph sprite node (graphics.scene.node.shape.sprite): the base
// type TransformedSprite extends; nothing calls a member of it.
package graphics.scene.node.shape.sprite;

public class Sprite {
}
