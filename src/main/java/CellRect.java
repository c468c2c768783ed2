/**
 * Top-left corner of one cell of the My apps grid.
 */
class CellRect {
    public int x = 0;
    public int y = 0;

    CellRect(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
