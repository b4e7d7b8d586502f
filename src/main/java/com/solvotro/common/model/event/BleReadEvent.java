/*
 * Immutable event carrying one ear tag code, passed on as given without checks.
 */
package com.solvotro.common.model.event;

/**
 * 蓝牙耳标阅读器读到的耳标号
 */
public class BleReadEvent {
    private final String animalCode;

    public BleReadEvent(String animalCode) {
        this.animalCode = animalCode;
    }

    public String getAnimalCode() {
        return animalCode;
    }
}
