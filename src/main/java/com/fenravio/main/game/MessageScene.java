/*
 * Shows a centred text box that slides open, displays wrapped text, then slides shut and closes
 * itself, pausing the calling script meanwhile. All state is static, so each new MessageScene
 * resets the one shared box. Each paint moves slideOffset by 4: it falls from 20 to 0 while
 * opening and rises to the box height while closing. keyPressed then hides the interpreter and
 * closes the scene once autoCloseFrames has run out.
 */
package com.fenravio.main.game;

import com.app.game.ScrollingText;
import com.app.game.ScriptInterpreter;

import javax.microedition.b.Graphics;
import javax.microedition.b.Point;
import javax.microedition.b.Scene;

/**
 文本框：展开后显示文本，之后收起并继续脚本
 */
public final class MessageScene extends Scene {
    // 为true时不自动关闭
    private static boolean holdOpen = false;
    // 文本框-浮起/下落/显示脚本
    private static boolean closing = false, textReady = false, expanding = false;
    // 文本框mid-offset
    private static int slideOffset = 20;
    // 持续时间
    private static byte holdTimer = 0;
    // 显示的文本
    private static ScrollingText textLayout = new ScrollingText();

    private static ScriptInterpreter dialog;

    private static int autoCloseFrames = 0;

    public MessageScene(ScriptInterpreter src, String text, boolean auto, int frameTicks) {
        holdOpen = auto;

        // setupMessage zeroes autoCloseFrames, so the frame count must be stored after this call.
        setupMessage(src, text);

        autoCloseFrames = frameTicks;
    }

    /**
     * holdOpen is not set here and keeps the value from the previous message.
     */
    public MessageScene(String text) {
        setupMessage(null, text);
    }

    private static void setupMessage(ScriptInterpreter src, String text) {
        dialog = src;

        textReady = false;
        closing = false;
        expanding = true;
        holdTimer = 0;
        slideOffset = 20;

        // The wrap width leaves one character width plus a pixel on each side.
        textLayout.setText(text, screenWidth - charWidth * 2 - 2);
        // 暂停脚本执行
        if (dialog != null) {
            dialog.pause();
        }

        autoCloseFrames = 0;
    }

    @Override
    public final void paint(Graphics canvas) {
        canvas.setClip(0, 0, screenWidth, screenHeight);

        final int paddingY = 8;
        final int lineHeight = fontHeight + 2;

        // 文本数量决定
        int h = textLayout.getLineCount() * lineHeight + paddingY;
        // Example: 3 lines with fontHeight 20 give h = 3 × 22 + 8 = 74. The box is drawn h - 2 ×
        // slideOffset tall, so 34 at offset 20 and 74 at offset 0.
        int y = (screenHeight - h) / 2;

        // An x of -1 with width screenWidth + 2 puts the side borders just off screen.
        int ax = -1;
        // 文本框内部
        canvas.setColor(0x1c1914);
        // 上浮
        canvas.fillRect(ax, y + slideOffset - 2, screenWidth + 2, h - slideOffset * 2);

        if (textReady) {
            canvas.setColor(0xf21b1b);
            if (textLayout.getLineCount() > 1) {
                textLayout.drawScrolling(canvas, y + 4);
            } else {
                textLayout.drawCentered(canvas,y + 4);
            }

            // The count stops at 61. After more than 60 shown frames the box starts closing unless
            // holdOpen is true.
            if (holdTimer < 61) {
                holdTimer++;
            }
        }

        // 自动关闭
        if (holdTimer > 60 && !holdOpen) {
            closing = true;
            holdTimer = 0;
        }

        // 灰白色框
        canvas.setColor(0x888674);
        canvas.drawRect(ax, y + slideOffset - 2, screenWidth + 2, h - slideOffset * 2);

        // 深色内框
        canvas.setColor(0x12110c);
        canvas.drawRect(ax, y + slideOffset - 1, screenWidth + 2, h - 2 - slideOffset * 2);

       // 收起或展开文本框
        if (!expanding || closing) {
            // 下落
            slideOffset += 4;
            textReady = false;
            // Once fully collapsed, keyPressed(0) resumes the script, unless autoCloseFrames is still
            // counting down.
            if (slideOffset >= h) {
                slideOffset = h;

                // 关闭并继续脚本
                keyPressed(0);
                expanding = false;
            }
        } else {
            // 上涌
            slideOffset -= 4;
            // 扩大到全尺寸
            if (slideOffset < 0) {
                // From 20, the offset reaches 0 after five frames, and the text appears on the
                // sixth, when it would go negative.
                slideOffset = 0;
                textReady = true;
            }
        }

        if (autoCloseFrames > 0) {
            autoCloseFrames--;
        }
    }

    @Override
    public final boolean pointerPressed(Point point) {
        GameWorld.instance.pressSound.play();

        keyPressed(0);
        return true;
    }

    @Override
    public final void keyPressed(int keyCode) {
        // While this countdown runs, keys, taps and the collapse step cannot close the box.
        if (autoCloseFrames > 0) {
            return;
        }

        // 继续脚本并关闭
        GameWorld.screen.hide();
        close();
    }
}
