/*
 * GridBagConstraints with chained setters, so a component and its grid cell are added in one line.
 */
package syncplaylist;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class GBC extends GridBagConstraints {

    /**
     * Only the cell is set; every other constraint keeps GridBagConstraints' defaults until a
     * chained setter changes it.
     */
    public GBC(int x, int y) {
        gridx = x;
        gridy = y;
    }

    public GBC(int x, int y, int width, int height) {
        this(x, y);
        gridwidth = width;
        gridheight = height;
    }

    public GBC setFill(int fill) {
        this.fill = fill;
        return this;
    }

    public GBC setAnchor(int anchor) {
        this.anchor = anchor;
        return this;
    }

    public GBC setWeight(double x, double y) {
        weightx = x;
        weighty = y;
        return this;
    }

    /**
     * Same inset on all four sides; each setter returns this so calls chain, as in new GBC(0,
     * 0).setAnchor(GBC.WEST).setInsets(2).
     */
    public GBC setInsets(int distance) {
        return setInsets(distance, distance, distance, distance);
    }

    public GBC setInsets(int top, int left, int bottom, int right) {
        // A fresh Insets each time, so no two constraints share one mutable Insets object.
        insets = new Insets(top, left, bottom, right);
        return this;
    }
}
