/*
 * A filled horizontal line of the given colour and thickness, used to separate groups of playlists.
 */
package syncplaylist;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class CustomLine extends JComponent {

    private final Color color;
    private final int thickness;

    public CustomLine(Color color, int thickness) {
        this.color = color;
        this.thickness = thickness;
        setPreferredSize(new Dimension(1, thickness));
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(color);
        g.fillRect(0, (getHeight() - thickness) / 2, getWidth(), thickness);
    }
}
