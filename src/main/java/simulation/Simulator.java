package simulation;

/**
 * Offline production simulator as seen by the buildings: they hand it their producers and ask
 * whether a replay is in progress.
 */
public interface Simulator {
    boolean isRunning();

    void addProducer(Producer p);
}
