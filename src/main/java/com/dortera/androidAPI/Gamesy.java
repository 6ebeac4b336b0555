package com.dortera.androidAPI;

import javax.microedition.a.ResourcePack;
import javax.microedition.a.Logger;
import javax.microedition.b.Image;
import javax.microedition.b.Rectangle;
import javax.microedition.midlet.MIDlet;

public class Gamesy extends MIDlet
{

    Image testImage;
    private Rectangle firstLayer = new Rectangle();
    private Rectangle secondLayer = new Rectangle();

    @Override
    public final void startApp()
    {
        final ResourcePack testFile = ResourcePack.open("testFile");

        testFile.getImage("map1.png");

        // These three lookups run after only map1.png was passed to testFile.getImage, so the logged
        // results for map1.png can be compared with those for the other two names.
        Logger.log("错误", "----------------------------->>" + testFile.contains("map2.png"));
        Logger.log("错误", "----------------------------->>" + testFile.contains("map3.png"));
        Logger.log("错误", "----------------------------->>" + testFile.contains("map1.png"));

        setScreenSize(854, 480);

        setRootScene(new GridScene(this));

        setFramePeriod(50L);

    }
}
