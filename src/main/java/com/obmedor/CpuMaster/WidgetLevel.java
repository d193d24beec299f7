package com.obmedor.CpuMaster;

/**
 * A kind of Widget with its own provider xml and layout; Widget.updateAll fills it.
 */
public class WidgetLevel extends Widget {
}
