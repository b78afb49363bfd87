package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's x axis (the library is not served here); the app only turns it
 * off.
 */
public class XAxis extends ComponentBase {
}
