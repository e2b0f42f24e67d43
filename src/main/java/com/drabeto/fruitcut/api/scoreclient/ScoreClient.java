package com.drabeto.fruitcut.api.scoreclient;

/**
 * What the game hands to ScoreSubmitHelper: it places the banner on the high-score screen.
 */
public interface ScoreClient extends BannerPresenter {
}
