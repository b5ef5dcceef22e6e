/*
 * Plain integer rectangle with x, y, width and height; every field defaults to zero, and the
 * two-argument constructor sets only the position.
 */
package base;

public class baseRect {
    public int x;
    public int y;
    public int width;
    public int height;
    public baseRect() {
        x=0;
        y=0;
        width=0;
        height=0;
    }

    public baseRect(int Px, int Py) {
        x=Px;
        y=Py;
        width=0;
        height=0;
    }

    public baseRect(int Px, int Py, int Pwidth, int Pheight) {
        x=Px;
        y=Py;
        width=Pwidth;
        height=Pheight;
    }
}
