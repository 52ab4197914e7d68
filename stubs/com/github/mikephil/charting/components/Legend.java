// Stand-in for MPAndroidChart 2.x (not served by the registry): where the legend goes and the shape of
// its colour marks.
package com.github.mikephil.charting.components;

public class Legend {

    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private LegendForm form = LegendForm.SQUARE;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    public enum LegendPosition {
        ABOVE_CHART_LEFT, BELOW_CHART_LEFT
    }

    public enum LegendForm {
        SQUARE, CIRCLE
    }
}
