/*
 * Receives the command callbacks of the script interpreter that GameWorld's constructor attaches
 * it to. setScreen maps numeric script commands onto GameWorld's static helpers and onto scene
 * changes. tick opens a loading screen, and getLayer hands out the main renderer. These handlers
 * reach the game through the inherited resources field, which GameWorld's constructor points at
 * itself.
 */
package com.fenravio.main.game;

import com.app.game.ArgReader;
import com.app.game.GameBase;
import com.app.game.ScriptInterpreter;
import com.app.game.Sprite;
import com.app.game.Stage;
import com.game.scene.GateScreen;
import com.game.scene.LoadingScreen;
import com.game.scene.TeachOverlay;

// Triggered Events
public final class ActionHandler extends GameBase implements Stage {
    @Override
    public final void tick() {
        LoadingScreen gs = new LoadingScreen(true);
        showScene(gs, true);
    }

    // Script commands
    @Override
    public final void setScreen(ScriptInterpreter src, int cmd) {
        ArgReader e = src.getStyle();

        // Every command goes to the level map first, including codes that the switch below
        // ignores.
        resources.levelStats.handleCommand(e, cmd);

        switch (cmd) {
            //Sprites
            case 0:
                resources.spawnSprite(src);
                break;
            case 17:
                // This is the script's own sprite; a script without one skips the command.
                Sprite g = src.getCanvas();
                if (g != null) {
                    g.loadSprite(e.getString(0));

                    int[] s = e.getInts(1, 2);
                    g.setPositionFromArray(s);
                }
                break;
            case 34:
                // Arguments are 0 the sprite id, 1 the action, 2 the frame and 3 the state, each
                // defaulting to 0.
                Sprite m = resources.findSprite(e.getInt(0, 0));

                m.setActionAndFrame(e.getInt(1, 0), e.getInt(2, 0));
                m.state = e.getInt(3, 0);
                break;

            //Effects
            case 2:
                // Commands 2, 3 and 25 create Skill effects of types 0, 1 and 3.
                resources.addEffect(src, 0);
                break;
            case 3:
                resources.addEffect(src, 1);
                break;
            case 25:
                resources.addEffect(src, 3);
                break;

            //Etc.
            case 5:
                renderer.addItemCount(e);
                break;

            case 4:
                TeachOverlay b = new TeachOverlay(e.getInt(0, 0), e.getInt(1, 0));
                showScene(b);
                break;
            case 7:
                showScene(new GateScreen());
                break;
            default:
                break;
        }
    }

    // 主渲染器
    @Override
    public final Sprite getLayer() {
        return renderer;
    }
}
