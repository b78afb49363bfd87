package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's chart legend (the library is not served here).
 */
public class Legend extends ComponentBase {
}
