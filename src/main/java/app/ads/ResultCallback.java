/*
 * Single-method callback that receives a GameMode as its result.
 */
package app.ads;

import com.dralevia.robotopia.managers.GameMode;

public interface ResultCallback {

    void onResult(GameMode gameMode);
}
