/*
 * Fetches HTTP tasks on worker threads and handles the results on whichever thread calls
 * processNext. Each worker downloads task.target at maximum priority into task.payload, sets
 * needsRetry when nothing came back, and appends the task to a shared static queue. processNext
 * takes the oldest queued task, sends it to handleFailure (chosen by task.mode) or executeTask
 * (chosen by task.type2), and removes it afterwards. executeTask parses the payload, caches it
 * through ContentStorage, sets Sprite load flags and refreshes screens. handleFailure retries the
 * task, switches to an error screen, or just marks it complete.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

class TaskWorker extends Thread
{  
  // ----------------------------------------------------------------------------
  // HANDLING STATICS
  //

  public static boolean roamingOk = false;
  /**
   * Set by the type 27 roaming response to its outcome; nothing in this class clears them.
   */
  public static boolean roamingFailed = false;

  private static boolean stopped = false;
  private static int paywallTick = -1;      
  private static int status = 0; 
  /**
   * Finished tasks in arrival order; worker threads append through enqueue, and processNext takes
   * one per call from the front.
   */
  private static Vector queue = new Vector();

  // ----------------------------------------------------------------------------
  // FIELD(s)
  //  

  protected HttpTask task = null;

  // ----------------------------------------------------------------------------
  // CONSTRUCTOR
  //  

  public TaskWorker(HttpTask t)
  {
    super();
    task = t;
    // Priority is set in the constructor, before the thread is started.
    setPriority(Thread.MAX_PRIORITY);
  }

  // ----------------------------------------------------------------------------
  // THREAD
  //  

  public final void run()
  {
    // A null payload counts as a failed fetch; both branches queue the task, and needsRetry alone
    // decides which handler processNext routes it to.
    task.payload = Downloader.fetch(task.target);
    if (task.payload == null) 
    {
      task.needsRetry = true;
      enqueue(task);
    }
    else
    {
      Apps.debug("[" + task.payload.length + "] bytes are indahouse");        
      task.needsRetry = false;
      enqueue(task);
    }
  }

  // ----------------------------------------------------------------------------
  // HANDLE REQUEST
  //   
  public static final void enqueue(HttpTask task)
  {
    queue.addElement(task);
  }
  
  // ----------------------------------------------------------------------------
  // HANDLE REQUEST
  //    
  public static final void processNext()
  {
    // The head stays in the queue while it is handled and is removed only afterwards, so a handler
    // that throws leaves the same task at the front for the next call.
    if (queue.size() > 0) 
    {
      HttpTask task = (HttpTask) queue.elementAt(0);
      if (task.needsRetry) { handleFailure(task); }
      else executeTask(task);
      queue.removeElementAt(0);
    }
  }  

  // ----------------------------------------------------------------------------
  // HANDLE REQUEST
  //  

  public static final synchronized void executeTask(HttpTask t)
  {
    // Both handlers are static synchronized on this class, so a result and a failure never run at
    // once. An unknown type2 does nothing and leaves completed unchanged.
    switch(t.type2)
    {
      case 0:
      {
        // On a parse exception the task is marked complete and the break leaves the switch, so
        // nothing is saved or refreshed for that payload.
        try { ResponseParser.parse(0, t.payload, 0, -1); } 
        catch (Exception x) { t.completed=true; break; } 
        
        // Save xml
        ContentStorage.saveMainCategories(t.payload);
        Sprite.markMainCategoriesDone();
        
        ScreenUpdater.updateFavoritesList();
        
        Installer.loadMainCategories();        
        
        // Runs only after loadMainCategories, once for each entry of Screen.mainCategories.
        for (int i=0; i < Screen.mainCategories.length; i++) 
          Installer.loadCategory(Screen.mainCategories[i]);
          
        t.completed=true;
        break;
      }
      case 1:      
      {
        // The store's id is passed to the parser, so t.store must be set for this type.
        try { ResponseParser.parse(1, t.payload, 0, t.store.id); } 
        catch (Exception x) { t.completed=true; break; }       
        
        // Save xml
        ContentStorage.saveMainCategory(t.store, t.payload);        
        Sprite.markSubcategoriesDone(t.store);
        
        ScreenUpdater.updateSubcategoryList();
        
        Installer.loadSubcategories();
        
        t.completed=true;
        break;
      }
      //----- Main-Category Page 1... ------------------
      case 2:
      {
        // After parsing, pageIndex picks the store list: 2 default, 3 az, 4 ranking, 5 free. Each
        // saves the page, sets its state to 2 and raises its loaded count by 10; any other page
        // value saves nothing.
        try { ResponseParser.parse(2, t.payload, t.pageIndex, -1); } 
        catch (Exception x) { t.completed=true; break; }       
        
        switch(t.pageIndex)
        {
        //------------
          case 2:
          {
            ContentStorage.saveCategoryContent(t.store, t.pageIndex, t.payload);
            t.store.defaultState = 2;
            t.store.defaultLoaded += 10;
            break;
          }          
        //------------
          case 3:
          {
            ContentStorage.saveCategoryContent(t.store, t.pageIndex, t.payload);
            t.store.azState = 2;
            t.store.azLoaded += 10;
            break;
          }
        //------------
          case 4:
          {
            ContentStorage.saveCategoryContent(t.store, t.pageIndex, t.payload);
            t.store.rankingState = 2;
            t.store.rankingLoaded += 10;
            break;
          }
        //------------
          case 5:
          {
            ContentStorage.saveCategoryContent(t.store, t.pageIndex, t.payload);
            t.store.freeState = 2;
            t.store.freeLoaded += 10;
            break;
          }
          default: break;        
        }             
      
        // Keep the list cursor in range
        int previousIndex = Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.selectedIndex;
        
        // The list may shrink on update: a previous index that is still valid is kept, otherwise
        // it is clamped to the last label, e.g. 12 with 10 labels becomes 9; an empty list gives
        // -1.
        ScreenUpdater.updateCategory(t.pageIndex);              
        
        if (previousIndex < Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.labels.length)
          Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.selectedIndex = previousIndex;
        else
          Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.selectedIndex = (Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.labels.length - 1);        
      
        // Here loadCategory receives the page index, whereas type 0 passes each main category.
        Installer.loadCategory(t.pageIndex);
        Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.refresh();        
        
        t.completed=true;
        break;
      }
      //---- Recent items --------------------------------
      case 3:        
      { 
        try { ResponseParser.parse(3, t.payload, 1, -1); }
        catch (Exception x) { t.completed=true; break; }       
        
        // Save xml
        ContentStorage.saveSpecialContents(t.payload);
        
        // Mark ready
        Sprite.markWhatsHotDone();
        // The count rises by 10 per loaded page, as with the store page counts above.
        Sprite.hotLoaded += 10;
        
        // Keep the list cursor in range
        int previousIndex = Screen.screens[Screen.SCREEN_WHATS_HOT].listPanel.selectedIndex;
        
        ScreenUpdater.updateRecentItems();              
        
        if (previousIndex < Screen.screens[Screen.SCREEN_WHATS_HOT].listPanel.labels.length)
          Screen.screens[Screen.SCREEN_WHATS_HOT].listPanel.selectedIndex = previousIndex;
        else
          Screen.screens[Screen.SCREEN_WHATS_HOT].listPanel.selectedIndex = (Screen.screens[Screen.SCREEN_WHATS_HOT].listPanel.labels.length - 1);        
      
        Installer.loadRecentItems();
        Screen.screens[Screen.SCREEN_WHATS_HOT].listPanel.refresh();

        t.completed=true;
        break;
      }  
      case 6:
      {
        // The task is complete once parsing succeeds; the vote is then recorded only while
        // AppEntry.busy is set, otherwise the vote-failed screen is shown.
        try { ResponseParser.parse(8, t.payload, 0, -1); }
        catch (Exception x) { t.completed=true; break; }

        t.completed=true;
        if (AppEntry.busy)
        {
          AppEntry.current.userVote = 1;
          AppEntry.current.voteCount++;
          // Adds the vote held in Screen.chosenVote at the time this response is handled.
          AppEntry.current.voteSum += Screen.chosenVote;
          ScreenUpdater.updateDetailScreen();
          Screen.switchTo(Screen.SCREEN_VOTE_DONE);
          break;
        }
        Screen.switchTo(Screen.SCREEN_VOTE_FAILED);
        break;
      }
      case 7:
      {
        // The payload is not used: every entry's downloadState goes back to 0 before action 18
        // runs.
        for (int i=0; i < AppEntry.entries.size(); i++)
          ((AppEntry) AppEntry.entries.elementAt(i)).downloadState = 0;

        ActionLauncher.launchAction(18);
        t.completed=true;
        break;
      }
      //------------ DOWNLOAD CONTENT-PACKAGE ----------------------
      case 8:      
      {
        // First save
        ContentStorage.saveDataPackages(t.payload);
        
        // Then parse
        try { ResponseParser.parse(4, t.payload, 0, -1); }
        catch (Exception x) { t.completed=true; break; } 
        
        // Mark ready
        Sprite.markDataPackagesDone(); 
        // Saving precedes parsing, so even a package that fails to parse stays cached; only the
        // done flag depends on a successful parse.
        t.completed=true;
        break;
      }
      //------------ DOWNLOAD TEXTS (FAQ, TNC) ----------------------
      case 9:            
      {
        // First save
        ContentStorage.saveTexts(t.payload);
        
        // Then parse
        try { ResponseParser.parse(5, t.payload, 0, -1); }
        catch (Exception x) { t.completed=true; break; }                 
        
        // Mark ready
        Sprite.markTextsDone(); 
        t.completed=true;
        break;
      }
      //------------ category-page..... ----------------------        
      case 10:
      {
        // The decoded image is resized to icon 19's size twice, the second time from the first
        // result, and the favourites, subcategory and search images are then refreshed.
        ContentStorage.saveCategoryIcon(t.store, t.payload);
        
        // The payload is saved even if it does not decode. On null, the icon, iconState and the
        // lists stay as they were.
        Image i = Utils.decodeImage(t.payload);
        if (i != null)
        {
          Image ring = Icons.resizeTo(i, Icons.getIcon(19));
          t.store.iconState = 2;
          t.store.icon = Icons.resizeTo(ring, Icons.getIcon(19));

          ScreenUpdater.refreshFavoritesImages();
          ScreenUpdater.refreshSubcategoryImages();
          ScreenUpdater.refreshSearchImages();
        }
        t.completed=true;
        break;
      }
      //----------- Category-icon ------------------------------------
      case 11:      
      {
        // Same steps as type 10: cache, decode, resize to icon 19 and refresh the three image
        // lists.
        ContentStorage.saveCategoryIcon(t.store, t.payload);
        
        Image i = Utils.decodeImage(t.payload);
        if (i != null)
        {
          Image ring = Icons.resizeTo(i, Icons.getIcon(19));
          t.store.iconState = 2;
          t.store.icon = Icons.resizeTo(ring, Icons.getIcon(19));

          ScreenUpdater.refreshFavoritesImages();
          ScreenUpdater.refreshSubcategoryImages();
          ScreenUpdater.refreshSearchImages();
        }
        t.completed=true;
        break;
      }
      //----------- Screenshot ------------------------------------
      case 15:      
      {        
        // The screenshot is cached before decoding, so a payload that fails to decode is still
        // stored.
        ContentStorage.saveContentScreenshot(t.request, t.index, t.payload);
        
        Image i = Utils.decodeImage(t.payload);
        if (i != null)
        {          
          // t.index must lie within both screenshots and screenshotStates.
          t.request.screenshots[t.index] = i;
          t.request.screenshotStates[t.index] = 2;
          ScreenUpdater.updateSecondaryField();          
        }
        t.completed=true;
        break;
      }
      //----------- Contentpack-Splash-Icon ------------------------------------
      case 12:
      case 13:
      case 16:
      case 23:
      {       
        // Four task types share this path: cache the content icon, and on a successful decode set
        // iconState to 2 and refresh every screen.
        ContentStorage.saveContentIcon(t.request, t.payload);
        
        Image i = Utils.decodeImage(t.payload);
        if (i != null)
        {
          // Render ranked-ring + media-cog -------------------------------------------          
          Image ring = Icons.resizeTo(i, Icons.getIcon(19));
          
          t.request.iconState = 2;          
          t.request.icon = Icons.resizeTo(ring, Icons.getIcon(19));
          ScreenUpdater.refreshAll();
        }
        t.completed=true;
        break;
      }
      //----------- Contentpack-Favorite-Icon ------------------------------------
      case 14:      
      {
        // Sized to icon 20 rather than 19 and stored as the banner; unlike the icon cases, no
        // screen is refreshed.
        ContentStorage.saveContentHottest(t.request, t.payload);
        
        Image i = Utils.decodeImage(t.payload);
        if (i != null)
        {
          // Get 'favorite'-ring + 'hottest'-cog ------------------------------------------- 
          Image ring = Icons.resizeTo(i, Icons.getIcon(20));
          
          t.request.bannerState = 2;
          t.request.banner = Icons.resizeTo(ring, Icons.getIcon(20));
        }
        t.completed=true;
        break;
      }
      //----------- Search-category-icon ------------------------------------
      case 17:
      {
        Apps.debug("THE SEARCH-CATEGORY-ICON ISs HERE!");
        // Same handling as the category icon types 10 and 11.
        ContentStorage.saveCategoryIcon(t.store, t.payload);
        
        Image i = Utils.decodeImage(t.payload);
        if (i != null)
        {
          Image ring = Icons.resizeTo(i, Icons.getIcon(19));
          t.store.iconState = 2;
          t.store.icon = Icons.resizeTo(ring, Icons.getIcon(19));

          ScreenUpdater.refreshFavoritesImages();
          ScreenUpdater.refreshSubcategoryImages();
          ScreenUpdater.refreshSearchImages();
        }
        t.completed=true;
        break;
      }
      //---------- Search-xml ----------------------------------------
      case 18:     
      {
        Apps.debug("DOWNLOADING SEARCH CATEGORIES OK!");      
        try { ResponseParser.parse(6, t.payload, 0, -1); }
        catch (Exception x) { t.completed=true; break; }       
        
        boolean newPacks = false;
        // Every Sprite in Sprite.categories is checked after parsing.
        for (int i=0; i < Sprite.categories.size(); i++)
          if (((Sprite) Sprite.categories.elementAt(i)).status == 2) newPacks = true;      
       
        // Search categories are loaded only if at least one active sprite has status 2. Otherwise
        // the screen switches to SCREEN_NO_RESULTS.
        if (newPacks)
        {
          Sprite.markSearchCategoriesDone();
          ScreenUpdater.updateSearchCategory();
          Installer.loadSearchCategories();
        }
        else Screen.switchTo(Screen.SCREEN_NO_RESULTS);          
         
        t.completed=true;
        break;
      }
      //------------- Search-category-page -------------------------------------
      case 19:
      {
        Apps.debug("THE SEARCH CATEGORY CONTENT IS HERE!");          
        
        try { ResponseParser.parse(7, t.payload, 6, -1); }             
        catch (Exception x) { t.completed=true; break; }
        
        // The state change applies to Screen.selectedSearchCategory, not to t.store.
        Screen.selectedSearchCategory.defaultState = 2;
        Screen.selectedSearchCategory.defaultLoaded += 10;
        
        // Keep the list cursor in range
        int previousIndex = Screen.screens[Screen.SCREEN_SEARCH_RESULTS].listPanel.selectedIndex;
        
        ScreenUpdater.updateSearchCategoryContent();
        
        if (previousIndex < Screen.screens[Screen.SCREEN_SEARCH_RESULTS].listPanel.labels.length)
          Screen.screens[Screen.SCREEN_SEARCH_RESULTS].listPanel.selectedIndex = previousIndex;
        else
          Screen.screens[Screen.SCREEN_SEARCH_RESULTS].listPanel.selectedIndex = (Screen.screens[Screen.SCREEN_SEARCH_RESULTS].listPanel.labels.length - 1);        
      
        Installer.loadSearchCategoryContent();
        Screen.screens[Screen.SCREEN_SEARCH_RESULTS].listPanel.refresh();
        
        t.completed=true;
        break;
      }
      //------------- SSBACK-XML -----------------------------------------------------------
      case 20:
      {        
        Apps.debug("THE BOUGHT CONTENT-ICON IS HERE!");      
        // The payload is cached under the current entry's appId and also kept in
        // AppEntry.pendingData before the appstore is launched.
        ContentStorage.saveBoughtIcon(String.valueOf(AppEntry.current.appId), t.payload);        
      
        AppEntry.pendingData = t.payload;
        OperatorDetector.launchAppstore();
        
        t.completed=true;
        break;
      }
      case 21:
      {
        // Empties both request queues, clears the busy flag and returns to the start screen;
        // t.completed is not set in this case.
        Sprite.clearQueue();
        HttpTask.clearQueue();
        NetworkState.busy = false;
        Screen.switchTo(Screen.SCREEN_START);
        break;
      }
      //---------- SS-ROAMING-RESPONSE.xml --------------------------------------------------
      case 27:
      {        
        // A parse failure forces roamingCheck to 1, so only a parsed value of 0 leads to action
        // 31.
        try { ResponseParser.parse(12, t.payload, -1, -1); } 
        catch (Exception x) 
        { 
          Apps.info("EXCEPTION on parsing ss-roaming-response!!");
          ResponseParser.roamingCheck = 1; 
        }
        
        t.completed=true;

        Apps.info("ss-roaming-response: [" + ResponseParser.roamingCheck + "]");
        
        if (ResponseParser.roamingCheck == 0)
        {
          roamingOk = true;
          ActionLauncher.launchAction(31);
        }
        else
        {
          roamingFailed = true;
          NetworkState.busy = false;
          ScreenUpdater.clearDescription();
          Screen.switchTo(Screen.SCREEN_ROAMING_REFUSED);
        }
        break;
      }
      //------------ EMPTY-PAYLOAD -----------------------
      case 28:
      {
        // Nothing to process; the task is only marked complete.
        t.completed=true;
        break;
      }
      //----------- PREINSTALLED-IDS-XML ----------------------------------------------------
      case 22:
      {        
        // Cached before parsing; a parse failure skips the done flag, the entry save and the
        // screen update.
        ContentStorage.savePreinstalled(t.payload);
       
        // Parse
        try { ResponseParser.parse(9, t.payload, 7, -1); } 
        catch (Exception x) { t.completed=true; break; }

        // Mark ready
        Sprite.markPreinstalledDone();
        FileStore.savePreinstalledEntries();
        ScreenUpdater.updateMyContents();
        
        t.completed=true;
        break;  
      }
      //----------- PAYWALL (Tutorial) -------------------------------------------------------
      case 24:
      {
        // No parsing here: the payload is cached, then reloaded through EmbeddedSync, and screens
        // and images are refreshed.
        ContentStorage.saveEmbedded(t.payload);
        Sprite.markEmbeddedDone();
        EmbeddedSync.loadEmbeddedXml(true);
        ScreenUpdater.updateMyContents();
        ScreenUpdater.resolveImages();
        
        t.completed=true;
        break;
      }
      //----------- Shortcuts ------------------------------------------------------------------
      case 25:
      {
        ContentStorage.saveShortcuts(t.payload);
        Sprite.markShortcutsDone();        
        FileStore.loadShortcuts(true);                
        ScreenUpdater.updateMyContents();
        ScreenUpdater.resolveImages();
        
        t.completed=true;
        break;
      }
      //----------- PAGE-BACKGROUNDS -----------------------------------------------------------
      case 26:
      {
        // The file name is the last path segment with everything from its first dot up to its last
        // dot removed: "bg.small.png" gives "bg" + ".png" = "bg.png". The segment must contain a
        // dot, or indexOf returns -1 and substring throws.
        String full =t.target.substring(t.target.lastIndexOf('/') + 1);
        String daFile = full.substring(0, full.indexOf('.')) + 
                        full.substring(full.lastIndexOf('.')); 
        
        ContentStorage.savePageImage(daFile, t.payload);
        
        ScreenUpdater.refreshAll();
        
        t.completed=true;        
        break;
      }
      default: break;      
    }
  } 

  // ----------------------------------------------------------------------------
  // HANDLE REQUEST-FAILURE
  //  

  public static final synchronized void handleFailure(HttpTask task)
  {            
    // Mode chooses the reaction: 0 retries, 1 goes to the no-network screen, 2 and 4 show failure
    // screens, 3 and 5 launch actions, 6 clears the Sprite queue, 7 only completes. An unknown
    // mode leaves the task as it is.
    switch(task.mode)
    {
      case 0:      
      {        
        // The task goes back through requeue(false) and is not marked complete.
        task.requeue(false);
        break;
      }
      case 1:
      {
        // Only the first failure switches screens; later failures while already on the no-network
        // screen do nothing, and completed is never set in this mode.
        if (!Screen.isCurrentScreen(Screen.SCREEN_NO_NETWORK))
        {
          Apps.debug("=================================================");
          Apps.debug("Switching to no-network cause task [" + task.type2 + "] failed!");
          Apps.debug("=================================================");

          // The current screen index and the busy flag are stored before busy is cleared and the
          // screen changes.
          Screen.nextScreen = Screen.currentScreen().index;
          Screen.transitioning = NetworkState.busy;
          NetworkState.busy = false;
          Screen.switchTo(Screen.SCREEN_NO_NETWORK);
        }        
        break;
      }
      case 2:
      {        
        Screen.switchTo(Screen.SCREEN_REQUEST_FAILED);
        task.completed=true;
        break;
      }
      case 3:
      {
        task.completed=true;
        // completed is set before action 18 runs, the reverse of the order in type 7.
        ActionLauncher.launchAction(18);        
        break;
      }
      case 4:
      {
        Screen.switchTo(Screen.SCREEN_VOTE_FAILED);
        task.completed=true;        
        break;
      }
      case 5:
      {
        ActionLauncher.launchAction(35);
        task.completed=true;
        break;
      }
      case 6:
      {
        // Pending Sprite requests are dropped and this task is marked complete.
        Sprite.clearQueue();
        task.completed=true;
        break;
      }
      case 7:
      {
        task.completed=true;
        break;
      }
      default: break;
    }   
  }
}
