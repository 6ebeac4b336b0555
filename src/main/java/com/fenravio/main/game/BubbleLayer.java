/*
 * Animates rising bubbles. On some frames paint tries to spawn a bubble at the bottom edge, then
 * draws each bubble from one tile sheet. It moves each bubble up by its own speed and drops it
 * once it rises above y 90. Bubbles are int arrays kept in a Vector, and their timing depends on
 * the inherited currentState counter.
 */
package com.fenravio.main.game;

import com.app.game.GameBase;
import com.app.game.TileSheet;

import java.util.Vector;

import javax.microedition.a.ImageLoader;
import javax.microedition.b.Graphics;
import javax.microedition.b.Image;

public final class BubbleLayer extends GameBase {
    Vector bubbles = new Vector();

    TileSheet bubbleSprite;

    public BubbleLayer() {
        // 加载一次
        Image img = ImageLoader.load("paopao.png", "res");

        bubbleSprite = new TileSheet(img);
    }

    // 分成三组随机
    private void spawnBubble(int range, int startY) {
        int speed = 1;
        if (currentState % 3 == 0) {
            speed += random(0, 4);
        }

        // The cap keeps cycle below from becoming 0. Speed 1 gives a cycle of 3, so a bubble
        // spawns only on states divisible by 3, while speed 3 spawns on every call.
        if (speed == 4) {
            speed = 3;
        }

        int cycle = 4 - speed;
        if (currentState % cycle == 0) {
            int x = random(0, range);
            int type = random(0, 2);

            random(1, 3);

            // 泡泡存放在[x，y，上升速度，类型]
            int[] bubble = {x, startY, random(3, 5), type};

            bubbles.addElement(bubble);
        }

    }

    @Override
    public final void paint(Graphics canvas) {
        // At multiples of 20 both checks pass, so one frame makes two spawn attempts.
        if (currentState % 20 == 0) {
            spawnBubble(screenWidth, screenHeight);
        }

        if (currentState % 5 == 0) {
            spawnBubble(screenWidth, screenHeight);
        }

        if(bubbles.size()>0){
            for (int i = 0; i < bubbles.size(); i++) {
                final int[] b = (int[])bubbles.elementAt(i);

                int offX=0;
                if (currentState % 3 == 0) {
                    offX = random(0, 4);
                }

                // sprite
                bubbleSprite.drawTile(canvas, offX+b[0], b[1], b[3]);

                // 更新y
                b[1] -= b[2];
                // 超出上边界后移除
                if (b[1] < 90) {
                    // Decrementing i makes the loop revisit the index that the next bubble shifts
                    // into.
                    bubbles.removeElementAt(i--);
                }
            }
        }

    }
}
