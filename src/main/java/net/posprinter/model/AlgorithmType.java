package net.posprinter.model;

/**
 * How a picture is turned into black and white dots.
 */
public enum AlgorithmType {
    /** A pixel darker than mid-grey prints. */
    Threshold
}
