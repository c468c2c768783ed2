/*
 * Lays out a grid of icon cells in a Screen's scroll area and moves a cursor over them; in
 * selectable mode, each cursor move also drags the item under the cursor to the new cell. attachTo
 * must run first, because it sets owner and computes columns, rows, cell sizes and total height,
 * which every later call reads. The six parallel arrays are indexed by row * columns + col. A drag
 * reorders all six together and hands the new order to FileStore. paint draws the label bar, the
 * owner's handler (set to a MarqueeText by showCurrentLabel), the cursor, the visible cells and a
 * scrollbar, scrolling so the cursor row stays near the centre.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// =============================================================================================
class ItemGrid
{
  public int columns = 0;
  public int rows = 0;
  /**
   * Set in attachTo when there are no labels; while true, paint and showCurrentLabel do nothing.
   */
  public boolean isEmpty = false;  
  /**
   * When true, each successful setCursor carries the item at the previous cell to the new cell;
   * reset turns it off.
   */
  public boolean selectable = false;
  
  public int cursorCol = 0;
  public int cursorRow = 0;
  /**
   * The cell the cursor left on its last successful move; only updated while selectable.
   */
  public int prevCol = 0;
  public int prevRow = 0;
  
  /**
   * Element i of each array belongs to the same cell; moveSelectedItem reads every array at the
   * same two indices, so each needs entries for the cells counted by labels.length.
   */
  public String[] labels = null;
  public Image[] icons = null;
  public int[] ids = null;
  public String[] subtitles = null;
  public String[] descriptions = null;
  public String[] extras = null;
  /**
   * Height of the label bar above the grid: hint font height plus label padding and label margin
   * on both sides.
   */
  public int cellHeight = 0;
  
  private Screen owner = null;
  private int colWidth = 0;
  private int rowHeight = 0;
  private int totalHeight = 0;
  /**
   * The dragged item's shake offsets are kept here between paints and renewed only on every third
   * paint.
   */
  private int jitterCount = 0;
  private int jitterX = 0;
  private int jitterY = 0;
  
  /**
   * Null arguments become empty arrays so later length checks never meet null; grid layout waits
   * for attachTo, which needs the owner screen.
   */
  public ItemGrid(String[] i, Image[] n, int[] t, String c[], String[] d, String[] e)
  {
    selectable = false;
    ids = (t == null) ? new int[0] : t;
    labels = (i == null) ? new String[0] : i;
    icons = (n == null) ? new Image[0] : n;    
    subtitles = (c == null) ? new String[0] : c;
    descriptions = (d == null) ? new String[0] : d;
    extras = (e == null) ? new String[0] : e;
    cellHeight = Utils.fontHeight(TextLayout.hintFont) + 2 * Layout.labelPadding + 2 * Layout.labelMargin;
  }
  
  // ---------------------------------------------------------------------------------
  // ATTACH TO
  //
  void attachTo(Screen screen)
  {
    owner = screen;    
    // The grid area starts below the title and the label bar; scrollMax is the height left above
    // the bottom bar with a gap at each end.
    owner.scrollTop = owner.titleHeight + cellHeight + Layout.gap;
    owner.scrollMax = AppCanvas.canvasHeight - owner.titleHeight - owner.barHeight - cellHeight - 2 * Layout.gap;
    // Columns = usable width / 125% of icon 14's width, e.g. 220 / (32 * 125 / 100 = 40) = 5; rows
    // use 110% of its height. Both must come out at least 1, since they are divisors just below.
    columns = (AppCanvas.canvasWidth - Layout.margin - Layout.scrollbarWidth - 2 * Layout.cellPadding) / (Icons.getIcon(14).getWidth() * 125 / 100);
    rows = owner.scrollMax / (Icons.getIcon(14).getHeight() * 110 / 100);
    // Each column gets an equal share of the usable width, so leftover pixels from the division
    // above are spread across columns.
    colWidth = (AppCanvas.canvasWidth - Layout.margin - Layout.scrollbarWidth - 2 * Layout.cellPadding) / columns;
    rowHeight = owner.scrollMax / rows;
    // Ceiling division of the item count by columns: 7 labels in 5 columns gives 7 / 5 = 1 plus 1
    // for the remainder, so 2 rows of rowHeight.
    totalHeight = rowHeight * ((labels.length / columns) + ((labels.length % columns) == 0 ? 0 : 1));
    // Scrolling is enabled only when the rows are taller than the visible area.
    owner.hasPanel = (totalHeight > owner.scrollMax);
    cursorCol = 0;
    cursorRow = 0;
    isEmpty = (labels.length == 0);        
    // Placing the cursor on the first cell also builds the label marquee for that item.
    if (!isEmpty) setCursor(cursorCol, cursorRow, false);
  }
  
  // ---------------------------------------------------------------------------------
  // PAINT
  //
  void paint(Graphics g)
  {
    if (!isEmpty)
    {
      // A grey frame, then a gradient inset by one pixel inside it, forms the label bar
      // background.
      AppCanvas.drawFilledRect(g, Layout.margin, owner.titleHeight + Layout.labelMargin, AppCanvas.canvasWidth - 2 * Layout.margin, cellHeight - 2 * Layout.labelMargin, 0xa9a9a9);
      AppCanvas.fillVerticalGradient(g, Layout.margin + 1, owner.titleHeight + Layout.labelMargin + 1, AppCanvas.canvasWidth - 2 * Layout.margin - 3, cellHeight - 2 * Layout.labelMargin - 2, 0xe0e1e2, 0xffffff);
        
      // The marquee is painted before clipping to the item area, because it lies in the label bar
      // above the grid.
      owner.handler.paint(g);
      ClipRegion.clipToItem(g, owner);
     
      // getScrollY never exceeds scrollTop, so barOffset is zero or negative and grows in size as
      // the grid scrolls down.
      int currentY = getScrollY();
      
      int barOffset = currentY - owner.scrollTop;
      
      // Draw the selection cursor
      if (!NetworkState.busy)
      {
        // The cursor icon is centred in its cell and shifted by offsets Throttle derives from
        // rowHeight; it is hidden while NetworkState.busy is set.
        int cm1 = Throttle.computeLeftDelta(rowHeight);
        int cm2 = Throttle.computeRightDelta(rowHeight);
        Icons.drawIcon(g, Icons.getIcon(23), 
            Layout.margin + colWidth * cursorCol + colWidth / 2 + cm1, 
            currentY + rowHeight * cursorRow + rowHeight / 2 + cm2, 
            4);
      }
      
      CellRect[] itemsRects = buildCellRects(currentY);
      for (int i = 0; i < itemsRects.length; i++)
      {
        // Cells whose top lies more than one icon-19 height above the visible area, or below its
        // bottom edge, are skipped.
        if (itemsRects[i].y < owner.scrollTop - (Icons.getIcon(19).getHeight()) || itemsRects[i].y > (owner.scrollTop + owner.scrollMax)) continue;
                
        int itx = itemsRects[i].x;
        int ity = itemsRects[i].y;
                
        // Only the item being dragged shakes; other cells draw at their computed position.
        if (selectable && getSelectedIndex() == i)
        {
          // Shake it!
          jitterCount += 1;
          // New offsets between -4 and 4 are drawn only every third paint, so the item holds each
          // position for several frames.
          if (jitterCount > 2) 
          {
            jitterCount = 0;            
            jitterX = Utils.randomInt(-4, 4);
            jitterY = Utils.randomInt(-4, 4);
          }
          
          // Apply the jitter offset
          itx += jitterX;
          ity += jitterY;          
        }
        
        // Icon 17 is the cell background; the item's own icon is drawn over it at the same
        // top-left.
        Icons.drawIcon(g, Icons.getIcon(17), itx, ity, 0);
        Icons.drawIcon(g, icons[i], itx, ity, 0);        
      }
      
      // The full-screen clip is restored so the scrollbar, outside the item area, can be drawn.
      ClipRegion.clipToScreen(g);

      // Draw the scrollbar
      owner.drawScrollbar(g, totalHeight, barOffset, 0);
    }
  }

  /**
   * Refuses and changes nothing for negative targets, columns past the last, or cells past the
   * last item: with 7 items and 5 columns, (2,1) is index 7 and returns false. With animation,
   * each axis that changes applies a Throttle mode (4 right, 3 left, 2 down, 1 up), so a diagonal
   * move applies two.
   */
  boolean setCursor(int targetCol, int targetRow, boolean animation)
  {
    boolean success = false;

    Apps.debug("RF: request field");
    Apps.debugValue(targetCol);
    Apps.debugValue(targetRow);

    if (targetCol < 0 || targetRow < 0 || 
        targetCol >= columns ||
        (targetRow * columns + targetCol) >= labels.length)
    {
      success = false;
    }
    else
    {            
      if (animation)
      {              
        if (cursorCol < targetCol) Throttle.applyMode(4);
        if (cursorCol > targetCol) Throttle.applyMode(3);     
        if (cursorRow < targetRow) Throttle.applyMode(2);     
        if (cursorRow > targetRow) Throttle.applyMode(1);
      }
      
      // Update previous selection
      if (selectable)
      {
        prevCol = cursorCol;
        prevRow = cursorRow;
      }
      
      // Update current selection
      cursorCol = targetCol;
      cursorRow = targetRow;
      
      // The item is moved before the label refresh, so the marquee shows the label of the item now
      // under the cursor.
      if (selectable) moveSelectedItem();
      
      showCurrentLabel();
      success = true;
    }    

    return success;
  }

  void showCurrentLabel()
  {
    if (!isEmpty)
    {
      String str = labels[getSelectedIndex()];
      // A new marquee replaces the owner's handler on every cursor move, restarting it for the new
      // label.
      owner.handler = new MarqueeText(
          str, 2 * Layout.margin, 
          AppCanvas.canvasWidth - 4 * Layout.margin, 
          owner.titleHeight + cellHeight / 2, 
          TextLayout.hintFont, 
          0x9cbb4e, 
          1);
    }
  }
  
  /**
   * Centres the cursor row in the visible area, then clamps so the grid never scrolls past its top
   * or bottom. E.g. scrollTop 40, scrollMax 200, rowHeight 50, totalHeight 400, row 3, zero
   * Throttle delta: 40 - 175 + 100 = -35, which lies between the bounds -160 and 40.
   */
  public final int getScrollY()
  {
    int scroll = 0;
    int halfHeight = rowHeight / 2;
    int currentY = cursorRow * rowHeight + halfHeight;

    if (owner.hasPanel)
    {
      scroll = (owner.scrollTop - currentY + owner.scrollMax / 2) - Throttle.computeRightDelta(rowHeight);
      if (scroll > owner.scrollTop) scroll = owner.scrollTop;
      else if (scroll < owner.scrollTop + owner.scrollMax - totalHeight) 
                   scroll = owner.scrollTop + owner.scrollMax - totalHeight;
    }
    else scroll = owner.scrollTop;

    return scroll;
  }
  
  /**
   * Cell i sits in column i % columns; startY is a local copy and advances one rowHeight at the
   * start of each new row. Each rect is the top-left of icon 17 centred in its cell.
   */
  CellRect[] buildCellRects(int startY)
  {
    CellRect[] cells = new CellRect[labels.length];

    for (int i = 0; i < labels.length; i++)
    {
      if (i > 0 && i % columns == 0) startY += rowHeight;
      cells[i] = new CellRect(
          Layout.margin + colWidth * (i % columns) + (colWidth / 2) - Icons.getIcon(17).getWidth() / 2,          
          startY + (rowHeight / 2) - Icons.getIcon(17).getHeight() / 2);
    }

    return cells;
  }
  
  /**
   * Ends moving a tile and puts the cursor back on the first tile.
   */
  void reset()
  {
    // Clearing selectable before moving the cursor keeps setCursor from dragging an item to cell
    // 0.
    selectable = false;
    if (!isEmpty) setCursor(0, 0, false);
  }

  int getSelectedIndex()
  {
    // Row-major index: with 5 columns, column 2 of row 1 is 1 * 5 + 2 = 7.
    return cursorRow * columns + cursorCol;
  }
  
  int getPreviousIndex()
  {
    return prevRow * columns + prevCol;
  }
  
  // Moves the previously selected item to the current position in all arrays
  void moveSelectedItem()
  {
    // Removes the entry at previous and inserts it at current, shifting the entries between by
    // one: moving index 1 to 3 in A B C D E gives A C D B E.
    int previous = getPreviousIndex();
    int current = getSelectedIndex();    
    
    String tmpLabel = labels[previous];
    Image tmpIcon = icons[previous];
    String tmpSubtitle = subtitles[previous];
    // ids are boxed because Vector holds only objects; they are unboxed again below.
    Integer tmpId = new Integer(ids[previous]);
    String tmpDescription = descriptions[previous];
    String tmpExtra = extras[previous];
    
    Vector newLabels = new Vector();
    Vector newIcons = new Vector();
    Vector newSubtitles = new Vector();
    Vector newIds = new Vector();
    Vector newDescriptions = new Vector();
    Vector newExtras = new Vector();
    
    for (int i=0; i < labels.length; i++) newLabels.addElement(labels[i]);
    for (int i=0; i < icons.length; i++) newIcons.addElement(icons[i]);
    for (int i=0; i < subtitles.length; i++) newSubtitles.addElement(subtitles[i]);
    for (int i=0; i < ids.length; i++) newIds.addElement(new Integer(ids[i]));
    for (int i=0; i < descriptions.length; i++) newDescriptions.addElement(descriptions[i]);
    for (int i=0; i < extras.length; i++) newExtras.addElement(extras[i]);    
    
    // Removal comes first, so current is an index into the shortened list, which is also the
    // entry's final index once the list regains its length.
    newLabels.removeElementAt(previous);
    newIcons.removeElementAt(previous);
    newSubtitles.removeElementAt(previous);
    newIds.removeElementAt(previous);
    newDescriptions.removeElementAt(previous);
    newExtras.removeElementAt(previous);
    
    newLabels.insertElementAt(tmpLabel, current);
    newIcons.insertElementAt(tmpIcon, current);
    newSubtitles.insertElementAt(tmpSubtitle, current);
    newIds.insertElementAt(tmpId, current);
    newDescriptions.insertElementAt(tmpDescription, current);
    newExtras.insertElementAt(tmpExtra, current);
    
    // Fresh arrays replace the fields, so arrays passed to the constructor keep their old order.
    labels = new String[newLabels.size()];
    icons = new Image[newIcons.size()];
    subtitles = new String[newSubtitles.size()];
    ids = new int[newIds.size()];
    descriptions = new String[newDescriptions.size()];
    extras = new String[newExtras.size()];
    
    for (int i=0; i < newLabels.size(); i++) labels[i] = (String) newLabels.elementAt(i);
    for (int i=0; i < newIcons.size(); i++) icons[i] = (Image) newIcons.elementAt(i);
    for (int i=0; i < newSubtitles.size(); i++) subtitles[i] = (String) newSubtitles.elementAt(i);
    for (int i=0; i < newIds.size(); i++) ids[i] = ((Integer) newIds.elementAt(i)).intValue();
    for (int i=0; i < newDescriptions.size(); i++) descriptions[i] = (String) newDescriptions.elementAt(i);
    for (int i=0; i < newExtras.size(); i++) extras[i] = (String) newExtras.elementAt(i);
    
    // Ask filestore to store altered array
    FileStore.mergeEntries(subtitles, labels, descriptions, extras);
  } 
}
