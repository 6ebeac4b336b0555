package com.dortera.androidAPI;

import javax.microedition.a.b;
import javax.microedition.a.c;
import javax.microedition.b.m;
import javax.microedition.b.r;
import javax.microedition.midlet.MIDlet;

public class Gamesy extends MIDlet
{

    m testImage;
    private r firstLayer = new r();
    private r secondLayer = new r();

    @Override
    public final void startApp()
    {
        final b testFile = b.a("testFile");

        testFile.b("map1.png");

        // These three lookups run after only map1.png was passed to testFile.b, so the logged
        // results for map1.png can be compared with those for the other two names.
        c.a("错误", "----------------------------->>" + testFile.e("map2.png"));
        c.a("错误", "----------------------------->>" + testFile.e("map3.png"));
        c.a("错误", "----------------------------->>" + testFile.e("map1.png"));

        setScreenSize(854, 480);

        setRootScene(new GridScene(this));

        setFramePeriod(50L);

    }
}
