package com.obdador.tahiti.model;

/**
 * The core service's connection state as it reports it; 4 means connected.
 */
public class ServiceStateInfo {
    private final int state;

    /**
     * Any int is accepted unchecked; only 4 counts as connected.
     */
    public ServiceStateInfo(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
