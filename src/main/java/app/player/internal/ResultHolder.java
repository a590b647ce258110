package app.player.internal;

import engine.EngineParams;

/**
 * Exposes a result together with the engine parameters stored alongside it.
 */
public interface ResultHolder {
    Object getResult();

    EngineParams getConfig();
}
