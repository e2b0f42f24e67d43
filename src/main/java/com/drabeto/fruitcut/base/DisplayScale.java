/*
 * Static screen and design dimensions shared across the game. BaseActivity.initScreenMetrics fills
 * them. setDesignSize stores a design size and records whether it differs from the screen, which
 * isSizeChanged reports.
 */
package com.drabeto.fruitcut.base;

public class DisplayScale
{
    
    /**
     * 设计的屏幕宽度.
     */
    public static int designWidth = 0;

    /**
     * 设计的屏幕高度.
     */
    public static int designHeight = 0;
    
    /**
     * 最大可见性.
     */
    public static int maxAlpha = 0xff;
    
    /**
     * 缩放系数.
     */
    public static float scale = 1f;
    
    /**
     * 基准高度.
     */
    public static int baseHeight = 0;
    
    /**
     * Design ratio.
     */
    public static float designRatio = 1f;
    
    /**
     * Screen height.
     */
    public static int screenHeight = 0;
    
    /**
     * Screen width.
     */
    public static int screenWidth = 0;
    
    /**
     * 按缩放系数换算的宽度.
     */
    public static int scaledWidth = 0;
    
    /**
     * 设计尺寸是否与屏幕尺寸不同.
     */
    private static boolean sizeChanged = false;
    
    /**
     * 设置设计尺寸.
     * 
     * @param height
     * @param width
     */
    public static void setDesignSize(int height, int width)
    {
    	designHeight = height;
    	designWidth = width;
        // sizeChanged is false only when width equals screenHeight and height equals screenWidth.
        // On an 800x480 screen, setDesignSize(800, 480) gives false and setDesignSize(800, 400)
        // gives true.
        if ((width - screenHeight) != 0 || (height - screenWidth) != 0)
        {
        	sizeChanged = true;
        }
        else
        {
        	sizeChanged = false;
        }
    }
    
    /**
     * 设计尺寸是否已改变.
     * 
     * @return  boolean
     */	
    public static boolean isSizeChanged(){
    	return sizeChanged;
    }


}
