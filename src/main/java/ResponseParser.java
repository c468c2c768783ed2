/*
 * Converts one XML server response into application state, with the task number deciding which
 * element names are read and where the results go. The static parse method builds a fresh
 * instance. Its constructor allocates only the staging vectors that task uses, and parseResponse
 * then builds an element tree with XmlHelper. It collects each record's fields as strings into
 * parallel vectors, then converts them into Sprite, AppEntry or MenuItem objects, or copies them
 * into the public static arrays. Earlier responses' results stay in those statics, so each call
 * either appends to them or replaces them wholesale, depending on the task.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Turns one server XML response into app state, chosen by task type. Results go into shared
 * statics: Sprite.categories, AppEntry.entries, MenuItem.items and the public arrays here. One
 * instance is used for one response only.
 */
class ResponseParser
{
  /**
   * The task number chosen by the caller. The constructor and parseResponse switch on the same
   * values, so a new task needs a matching case in both. A number with no case allocates nothing
   * and reads nothing from the document.
   */
  private int taskType;
  /**
   * Content tasks 2, 3, 7 and 9 pass sectionId into every AppEntry they build. Only task 1 reads
   * parentId, where it becomes the third Sprite argument.
   */
  private int sectionId = 0, parentId = 0;

  /* parsed data, all as vectors */
  private Vector categoryIds = null;
  private Vector categoryTitles = null;
  private Vector categoryCounts = null;
  private Vector categoryFree = null;
  
  /**
   * Content vectors, filled in parallel by tasks 2, 3, 7 and 9. Only task 9 fills midletNames and
   * midletVendors; the other content tasks pass null for those two AppEntry arguments.
   */
  private Vector contentIds = null;
  private Vector contentTitles = null;
  private Vector contentPrices = null;
  private Vector contentDescriptions = null;
  private Vector voteCounts = null;
  private Vector voteSums = null;
  private Vector userVotes = null;
  private Vector producers = null;
  private Vector currencies = null;
  private Vector reviewCounts = null;
  private Vector addDataList = null;
  private Vector screenCounts = null;
  private Vector midletNames = null;
  private Vector midletVendors= null;
  
  /**
   * Data package vectors for task 4, parallel by index, later turned into MenuItem.items.
   */
  private Vector packageIds = null;
  private Vector packageTitles = null;
  private Vector packageDescriptions = null;
  private Vector packagePrices = null;
  private Vector packageCurrencies = null;
  
  /**
   * Paired by index and handed unchanged to UrlBuilder.applySettings in task 5.
   */
  private Vector textIds = null;
  private Vector texts = null;
  
  /**
   * Staging vectors for tasks 10 and 11. Their contents are copied into the public static arrays
   * only after every element has been read.
   */
  private Vector embedTitles = null;
  private Vector embedIcons = null;
  private Vector embedNames = null;
  private Vector embedVendors = null;
  
  private Vector shortcutTitles = null;
  private Vector shortcutIcons = null;
  private Vector shortcutUrls = null;
  
  /**
   * Replaced by freshly sized arrays each time task 10 completes. Each embed element adds one
   * entry to all four vectors, so the arrays share one length and index i across them describes
   * one embed.
   */
  public static String[] embeddedTitles;
  public static String[] embeddedIcons;
  public static String[] embeddedNames;
  public static String[] embeddedVendors;
  
  /**
   * Same pattern for task 11: new arrays on each run, and index i across the three arrays is one
   * shortcut.
   */
  public static String[] shortcutTitleArray;
  public static String[] shortcutUrlArray;
  public static String[] shortcutIconArray;
  
  
  /**
   * Reset to 0 whenever a task-12 parser is constructed, then overwritten with the parsed response
   * value. If parsing throws before that assignment, it stays 0.
   */
  public static int roamingCheck = 0;
  
  
  /**
   * Allocates only the vectors its task reads and leaves every other vector null. A case in
   * parseResponse that touched a vector not allocated here would throw NullPointerException, so
   * the two switches must stay in step.
   */
  ResponseParser(int task, int sectionId, int parentId)
  {
    this.taskType = task;
    this.sectionId = sectionId;
    this.parentId = parentId;
    switch (taskType)
    {
      case 0: // main categories
      case 1: // categories
      case 6: // search categories

        categoryIds = new Vector();
        categoryTitles = new Vector();
        categoryCounts = new Vector();
        categoryFree = new Vector();
        break;

      case 2: // category contents
      case 3: // special contents
      case 7: // search contents
      case 9: // preinstalled

        contentIds = new Vector();
        contentTitles = new Vector();
        contentPrices = new Vector();
        contentDescriptions = new Vector();
        voteCounts = new Vector();
        voteSums = new Vector();
        userVotes = new Vector();
        producers = new Vector();
        currencies = new Vector();
        reviewCounts = new Vector();
        addDataList = new Vector();
        screenCounts = new Vector();
        midletNames = new Vector();
        midletVendors = new Vector();
        break;
      case 4: // data packages
        packageIds = new Vector();
        packageTitles = new Vector();
        packageDescriptions = new Vector();
        packagePrices = new Vector();
        packageCurrencies = new Vector();
        break;
      case 5: // texts
        textIds = new Vector();
        texts = new Vector();
        break;
      case 8: // add vote
        // Task 8 clears the flag here, so it ends up true only if parseResponse later reads a
        // success status. Any other status, or an exception while parsing, leaves it false.
        AppEntry.busy = false;
        break;
      case 10: // embedded
        embedTitles = new Vector();
        embedIcons = new Vector();
        embedNames = new Vector();
        embedVendors = new Vector();
        break;
      case 11: // shortcuts
        shortcutTitles = new Vector();
        shortcutUrls = new Vector();
        shortcutIcons = new Vector();
        break;
      case 12: // roaming check
        roamingCheck = 0;
        break;
    }    
  } // ResponseParser
  
  /**
   * Using a new instance per call means the staging vectors always start empty, so rows from one
   * response never mix with another's. The shared statics written by parseResponse are not cleared
   * here. The declared exceptions, and any unchecked NumberFormatException from Integer.parseInt
   * on a non-numeric field, propagate to the caller.
   */
  public static void parse(int task, byte[] xmlDocument, int sectionId, int parentId) throws IOException, XmlPullParserException
  {      
    ResponseParser parser = new ResponseParser(task, sectionId, parentId);
    parser.parseResponse(xmlDocument);
    
  } // parse
  
  
  
  /**
   * Do the real parsing work.
   */
  public final void parseResponse(byte[] xmlDocument) throws IOException, XmlPullParserException
  {
    ElementNode categoriesNode, searchCategoriesNode, contentsNode, categoryContentsNode;
    // categoryContentNodes is reused as the element list for contents, data packages, texts,
    // embeds and shortcuts, not just category contents.
    ElementNode[] categoryNodes, categoryContentNodes;
    ElementNode dataPackagesNode;
    ElementNode textNode;
    ElementNode embedNodes;
    
    ByteArrayInputStream byteStream;
    
    String tempID;
    String tempName;
        
    // The input encoding is passed explicitly as UTF-8 rather than left for the parser to work
    // out.
    org.kxml2.io.KXmlParser parser = new org.kxml2.io.KXmlParser();
    byteStream = new ByteArrayInputStream(xmlDocument);
            
    parser.setInput(byteStream, "UTF-8");
    
    
    // Each case calls parseDocument once and then walks down the tree by element name, starting
    // from a different root name per task. For a task number with no case, the document is never
    // parsed.
    XmlHelper helper = new XmlHelper();
    switch (taskType)
    {
      case 0: // main categories
 
        Apps.log("starting task MainCategories ..");
        // Path: document root, then categories, then response, then each category element. Every
        // field is the text of the first child node of the named element, so an element written as
        // <id>17</id> yields the string "17".
        categoriesNode	= helper.getChild(helper.parseDocument(parser, true),"categories");
        categoriesNode	= helper.getChild(categoriesNode,"response");

        categoryNodes	= helper.getChildren(categoriesNode,"category");

        // parse all categories, one by one
        for (int index = 0; index < categoryNodes.length; index++)
        {
          Apps.log("parsing one MainCategory");

          tempID    = ((ElementNode) helper.getChild(categoryNodes[index], "id").children.elementAt(0)).text;
          tempName  = ((ElementNode) helper.getChild(categoryNodes[index], "title").children.elementAt(0)).text;
          
          categoryIds.addElement(tempID);
          categoryTitles.addElement(tempName);
          categoryCounts.addElement(((ElementNode) helper.getChild(categoryNodes[index], "count").children.elementAt(0)).text);
          categoryFree.addElement(((ElementNode) helper.getChild(categoryNodes[index], "free").children.elementAt(0)).text);
        }

        // add them to active sprites
        for (int index = 0; index < categoryIds.size(); index++)
        {
          // Two passes: all strings are gathered first, then each index is parsed and appended.
          // For example id "17", count "42" and free "5" become Sprite(0, 17, 0, 42, 5, title,
          // Icons.getIcon(14)). If a later Integer.parseInt throws, the sprites already appended
          // remain in Sprite.categories.
          Sprite.categories.addElement(new Sprite(0,
            Integer.parseInt((String) categoryIds.elementAt(index)),
            0,
            Integer.parseInt((String) categoryCounts.elementAt(index)),
            Integer.parseInt((String) categoryFree.elementAt(index)),
            (String) categoryTitles.elementAt(index),
            Icons.getIcon(14)));
        }
        Apps.log("MainCategories parsing finished! allCategories are now [" +  Sprite.categories.size() + "]");
      break;

      case 1: // categories

        Apps.log("starting task Categories ..");
        // Same layout and element names as task 0. Only the first Sprite argument (1 instead of 0)
        // and the third argument differ.
        categoriesNode	= helper.getChild(helper.parseDocument(parser, true),"categories");
        categoriesNode	= helper.getChild(categoriesNode,"response");

        categoryNodes	= helper.getChildren(categoriesNode,"category");

        // parse all categories, one by one
        for (int index = 0; index < categoryNodes.length; index++)
        {
          Apps.log("parsing one Category");

          tempID    = ((ElementNode) helper.getChild(categoryNodes[index], "id").children.elementAt(0)).text;
          tempName  = ((ElementNode) helper.getChild(categoryNodes[index], "title").children.elementAt(0)).text;

          categoryIds.addElement(tempID);
          categoryTitles.addElement(tempName);
          categoryCounts.addElement(((ElementNode) helper.getChild(categoryNodes[index], "count").children.elementAt(0)).text);
          categoryFree.addElement(((ElementNode) helper.getChild(categoryNodes[index], "free").children.elementAt(0)).text);
        }

        // add them to active sprites
        for (int index = 0; index < categoryIds.size(); index++)
        {
          // The constructor's parentId is passed through here, so the same category parsed with
          // parentId 3 gives Sprite(1, 17, 3, 42, 5, title, icon).
          Sprite.categories.addElement(new Sprite(1,
            Integer.parseInt((String) categoryIds.elementAt(index)),
            parentId,
            Integer.parseInt((String) categoryCounts.elementAt(index)),
            Integer.parseInt((String) categoryFree.elementAt(index)),
            (String) categoryTitles.elementAt(index),
            Icons.getIcon(14)));
        }
      	Apps.log("Categories parsing finished! allCategories are now [" + Sprite.categories.size() + "]");
      break;
      
      case 6: // search categories
        Apps.log("starting task search-categories ..");
        // Read from a searchCategories root. The sprites get first argument 2 and parent 0, and go
        // into the same Sprite.categories vector as the other two category tasks.
        searchCategoriesNode	= helper.getChild(helper.parseDocument(parser, true),"searchCategories");
        searchCategoriesNode	= helper.getChild(searchCategoriesNode,"response");

        categoryNodes	= helper.getChildren(searchCategoriesNode,"category");

        // parse all categories, one by one
        for (int index = 0; index < categoryNodes.length; index++)
        {
          Apps.log("parsing one search category");

          tempID    = ((ElementNode) helper.getChild(categoryNodes[index], "id").children.elementAt(0)).text;
          tempName  = ((ElementNode) helper.getChild(categoryNodes[index], "title").children.elementAt(0)).text;

          categoryIds.addElement(tempID);
          categoryTitles.addElement(tempName);
          categoryCounts.addElement(((ElementNode) helper.getChild(categoryNodes[index], "count").children.elementAt(0)).text);
          categoryFree.addElement(((ElementNode) helper.getChild(categoryNodes[index], "free").children.elementAt(0)).text);
        }

        // add them to active sprites
        for (int index = 0; index < categoryIds.size(); index++)
        {
          Sprite.categories.addElement(new Sprite(2,
            Integer.parseInt((String) categoryIds.elementAt(index)),
            0,
            Integer.parseInt((String) categoryCounts.elementAt(index)),
            Integer.parseInt((String) categoryFree.elementAt(index)),
            (String) categoryTitles.elementAt(index),
            Icons.getIcon(14)));
        }

        Apps.log("Search-Categories parsing finished! allCategories are now [" + Sprite.categories.size() + "]");

      break;

      case 2: // category contents
        Apps.log("starting task category contents ..");
        // Each content element must supply all twelve named fields. They are gathered as strings
        // into the parallel vectors in the same order used by tasks 3, 7 and 9.
        categoryContentsNode	= helper.getChild(helper.parseDocument(parser, true),"categoryContents");
        categoryContentsNode	= helper.getChild(categoryContentsNode,"response");

        categoryContentNodes	= helper.getChildren(categoryContentsNode,"content");

        for (int index = 0; index < categoryContentNodes.length; index++)
        {
        	Apps.log("parsing one category content");

          // Price, vote, review, adddata and screenshot counts are kept as text here and parsed to
          // int only when the AppEntry is built.
          contentIds.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "id").children.elementAt(0)).text);
          contentTitles.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "title").children.elementAt(0)).text);
          contentDescriptions.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "description").children.elementAt(0)).text);
          contentPrices.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "price").children.elementAt(0)).text);
          currencies.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "currency").children.elementAt(0)).text);
          voteCounts.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "votecount").children.elementAt(0)).text);
          voteSums.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "votesum").children.elementAt(0)).text);
          userVotes.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "uservote").children.elementAt(0)).text);
          producers.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "producer").children.elementAt(0)).text);
          addDataList.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "adddata").children.elementAt(0)).text);
          screenCounts.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "screenscount").children.elementAt(0)).text);
          reviewCounts.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "reviewscount").children.elementAt(0)).text);
        }

        // Second pass: one AppEntry per index, appended to AppEntry.entries rather than replacing
        // it, so entries from earlier responses remain ahead of these.
        for (int index = 0; index < contentIds.size(); index++)
        {
          // Passes Screen.selectedSubcategory.id, so selectedSubcategory must be non-null for this task. Special
          // and preinstalled contents pass 0, and search passes Screen.selectedSearchCategory.id. The two
          // trailing nulls are filled only for preinstalled contents.
          AppEntry.entries.addElement(new AppEntry(sectionId, Screen.selectedSubcategory.id,
            Integer.parseInt((String) contentIds.elementAt(index)),
            (String) contentTitles.elementAt(index),
            Integer.parseInt((String) contentPrices.elementAt(index)),
            (String) contentDescriptions.elementAt(index),
            Integer.parseInt((String) voteCounts.elementAt(index)),
            Integer.parseInt((String) voteSums.elementAt(index)),
            Integer.parseInt((String) userVotes.elementAt(index)),
            (String) producers.elementAt(index),
            Integer.parseInt((String) reviewCounts.elementAt(index)),
            Integer.parseInt((String) addDataList.elementAt(index)),
            Integer.parseInt((String) screenCounts.elementAt(index)),
            (String) currencies.elementAt(index),
            null,
            null));
        }
      	Apps.log("category contents parsing finished! allContents are now [" +  AppEntry.entries.size() + "]");

      break;

      case 3: // special contents
        Apps.log("starting task SpecialContents ..");
        // The whatsHot root carries a count element beside response. Sprite.hotTotal is assigned
        // before the content list is read, so it keeps the new value even if reading the list
        // afterwards throws.
        contentsNode	= helper.getChild(helper.parseDocument(parser, true),"whatsHot");

        Sprite.hotTotal = Integer.parseInt(((ElementNode) helper.getChild(contentsNode, "count").children.elementAt(0)).text);
        Apps.log("assigning what's hot count: [" + Sprite.hotTotal + "]");
        
        categoryContentsNode	= helper.getChild(contentsNode, "response");

        categoryContentNodes	= helper.getChildren(categoryContentsNode,"content");

        for (int index = 0; index < categoryContentNodes.length; index++)
        {
      	  Apps.log("parsing one special content");
          contentIds.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "id").children.elementAt(0)).text);
          contentTitles.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "title").children.elementAt(0)).text);
          contentDescriptions.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "description").children.elementAt(0)).text);
          contentPrices.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "price").children.elementAt(0)).text);
          currencies.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "currency").children.elementAt(0)).text);
          voteCounts.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "votecount").children.elementAt(0)).text);
          voteSums.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "votesum").children.elementAt(0)).text);
          userVotes.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "uservote").children.elementAt(0)).text);
          producers.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "producer").children.elementAt(0)).text);
          addDataList.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "adddata").children.elementAt(0)).text);
          screenCounts.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "screenscount").children.elementAt(0)).text);
          reviewCounts.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "reviewscount").children.elementAt(0)).text);
        }
        
        for (int index = 0; index < contentIds.size(); index++)
        {
          // Built the same way as in task 2, including appending to the shared entries vector, and
          // using sectionId as the first argument.
          AppEntry.entries.addElement(new AppEntry(sectionId, 0,
            Integer.parseInt((String) contentIds.elementAt(index)),
            (String) contentTitles.elementAt(index),
            Integer.parseInt((String) contentPrices.elementAt(index)),
            (String) contentDescriptions.elementAt(index),
            Integer.parseInt((String) voteCounts.elementAt(index)),
            Integer.parseInt((String) voteSums.elementAt(index)),
            Integer.parseInt((String) userVotes.elementAt(index)),
            (String) producers.elementAt(index),
            Integer.parseInt((String) reviewCounts.elementAt(index)),
            Integer.parseInt((String) addDataList.elementAt(index)),
            Integer.parseInt((String) screenCounts.elementAt(index)),
            (String) currencies.elementAt(index),
            null,
            null));
        }
      	Apps.log("SpecialContents parsing finished! allContents are now [" + AppEntry.entries.size() + "]");      
      break;

      case 4: // data packages
    	Apps.log("starting task DataPackages ..");
        dataPackagesNode	= helper.getChild(helper.parseDocument(parser, true), "dataPackages");
        dataPackagesNode	= helper.getChild(dataPackagesNode, "response");
        
        // Only this task guards getChildren. Any Exception it throws here becomes an empty list,
        // so MenuItem.items ends up as a zero-length array instead of the call failing.
        try
        {
        	categoryContentNodes = helper.getChildren(dataPackagesNode,"datapackage");
        }
        catch (Exception e)
        {
        	categoryContentNodes = new ElementNode[0];
        }
        
        for (int index = 0; index < categoryContentNodes.length; index++)
        {
      	  Apps.log("parsing one DataPackage");
          packageIds.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "id").children.elementAt(0)).text);
          packageTitles.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "title").children.elementAt(0)).text);
          packageDescriptions.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "description").children.elementAt(0)).text);
          packagePrices.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "price").children.elementAt(0)).text);
          packageCurrencies.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "currency").children.elementAt(0)).text);
        }
        
        // MenuItem.items is replaced, not appended to, and sized from the number of parsed
        // packages. For example, three datapackage elements give a new array of length 3, with
        // entry i built from packageIds[i] and a price parsed to int.
        MenuItem.items = new MenuItem[packageIds.size()];
        for (int index = 0; index < packageIds.size(); index++)
        {
          MenuItem.items[index] = new MenuItem(Integer.parseInt((String) packageIds.elementAt(index)),
            (String) packageTitles.elementAt(index),
            (String) packageDescriptions.elementAt(index),
            Integer.parseInt((String) packagePrices.elementAt(index)),
            (String) packageCurrencies.elementAt(index));
        }
      	Apps.log("DataPackages parsing finished! [" + MenuItem.items.length + "] DP parsed");      
      break;

      case 5: // texts
        Apps.log("starting task texts ..");
        
        // The name text appears at three levels: the root element, each record element under
        // response, and the value element inside each record.
        textNode	= helper.getChild(helper.parseDocument(parser, true),"text");
        textNode	= helper.getChild(textNode,"response");

        categoryContentNodes	= helper.getChildren(textNode,"text");

        for (int index = 0; index < categoryContentNodes.length; index++)
        {
      	  Apps.log("parsing one Text");
          
          textIds.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "id").children.elementAt(0)).text);
          texts.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "text").children.elementAt(0)).text);
        }
          
        // The two vectors are passed as they are, paired by index, with no numeric parsing in this
        // task.
        UrlBuilder.applySettings(textIds, texts);
        Apps.log("Texts parsing finished!");      
      break;
      
      case 7: // search contents

        Apps.log("starting task search category contents ..");
        // The root element is search. The per-content layout is identical to task 2.
        contentsNode	= helper.getChild(helper.parseDocument(parser, true),"search");
        categoryContentsNode = helper.getChild(contentsNode,"response");

        categoryContentNodes	= helper.getChildren(categoryContentsNode,"content");

        for (int index = 0; index < categoryContentNodes.length; index++)
        {
      	  Apps.log("parsing one search category content");
          contentIds.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "id").children.elementAt(0)).text);
          contentTitles.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "title").children.elementAt(0)).text);
          contentDescriptions.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "description").children.elementAt(0)).text);
          contentPrices.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "price").children.elementAt(0)).text);
          currencies.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "currency").children.elementAt(0)).text);
          voteCounts.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "votecount").children.elementAt(0)).text);
          voteSums.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "votesum").children.elementAt(0)).text);
          userVotes.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "uservote").children.elementAt(0)).text);
          producers.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "producer").children.elementAt(0)).text);
          addDataList.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "adddata").children.elementAt(0)).text);
          screenCounts.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "screenscount").children.elementAt(0)).text);
          reviewCounts.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "reviewscount").children.elementAt(0)).text);
        }

        for (int index = 0; index < contentIds.size(); index++)
        {
          AppEntry.entries.addElement(new AppEntry(sectionId, Screen.selectedSearchCategory.id,
            Integer.parseInt((String) contentIds.elementAt(index)),
            (String) contentTitles.elementAt(index),
            Integer.parseInt((String) contentPrices.elementAt(index)),
            (String) contentDescriptions.elementAt(index),
            Integer.parseInt((String) voteCounts.elementAt(index)),
            Integer.parseInt((String) voteSums.elementAt(index)),
            Integer.parseInt((String) userVotes.elementAt(index)),
            (String) producers.elementAt(index),
            Integer.parseInt((String) reviewCounts.elementAt(index)),
            Integer.parseInt((String) addDataList.elementAt(index)),
            Integer.parseInt((String) screenCounts.elementAt(index)),
            (String) currencies.elementAt(index),
            null,
            null));
        }

      	Apps.log("search category contents parsing finished! allContents are now [" + AppEntry.entries.size() + "]");

      break;
      
      case 8: // add vote

        Apps.log("starting task search add vote response ..");
        contentsNode	= helper.getChild(helper.parseDocument(parser, true),"addVote");
        contentsNode	= helper.getChild(contentsNode,"status");

        // The status value is the first child's text under addVote/status. It is compared with
        // equals, so only the exact string success sets busy; a different case or surrounding
        // whitespace leaves it false.
        if (((ElementNode) contentsNode.children.elementAt(0)).text.equals("success"))
        {
          AppEntry.busy = true;
        }
      break;
      
      case 9: // preinstalled
        Apps.log(">>>>>>>>> starting task Preinstalled ..");
        // Preinstalled contents need two extra fields per element, midletname and midletvendor,
        // beyond the twelve used by the other content tasks.
        contentsNode	= helper.getChild(helper.parseDocument(parser, true),"preinstalled");
        categoryContentsNode = helper.getChild(contentsNode,"response");

        categoryContentNodes	= helper.getChildren(categoryContentsNode,"content");

        for (int index = 0; index < categoryContentNodes.length; index++)
        {
      	  Apps.log(">>>>>>>>>> parsing one preinstalled content");
          contentIds.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "id").children.elementAt(0)).text);
          contentTitles.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "title").children.elementAt(0)).text);
          contentDescriptions.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "description").children.elementAt(0)).text);
          contentPrices.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "price").children.elementAt(0)).text);
          currencies.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "currency").children.elementAt(0)).text);
          voteCounts.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "votecount").children.elementAt(0)).text);
          voteSums.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "votesum").children.elementAt(0)).text);
          userVotes.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "uservote").children.elementAt(0)).text);
          producers.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "producer").children.elementAt(0)).text);
          addDataList.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "adddata").children.elementAt(0)).text);
          screenCounts.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "screenscount").children.elementAt(0)).text);
          reviewCounts.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "reviewscount").children.elementAt(0)).text);
          midletNames.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "midletname").children.elementAt(0)).text);
          midletVendors.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "midletvendor").children.elementAt(0)).text);
        }

        for (int index = 0; index < contentIds.size(); index++)
        {
          // Same as task 3, with 0 as the second argument. The last two arguments come from the
          // midlet vectors instead of being null.
          AppEntry.entries.addElement(new AppEntry(sectionId, 0,
            Integer.parseInt((String) contentIds.elementAt(index)),
            (String) contentTitles.elementAt(index),
            Integer.parseInt((String) contentPrices.elementAt(index)),
            (String) contentDescriptions.elementAt(index),
            Integer.parseInt((String) voteCounts.elementAt(index)),
            Integer.parseInt((String) voteSums.elementAt(index)),
            Integer.parseInt((String) userVotes.elementAt(index)),
            (String) producers.elementAt(index),
            Integer.parseInt((String) reviewCounts.elementAt(index)),
            Integer.parseInt((String) addDataList.elementAt(index)),
            Integer.parseInt((String) screenCounts.elementAt(index)),
            (String) currencies.elementAt(index),
            (String) midletNames.elementAt(index),
            (String) midletVendors.elementAt(index)));
        }
      	Apps.log("Preinstalled parsing finished! allContents are now [" + AppEntry.entries.size() + "]");      
      break;
      
      case 10: // embedded
      	Apps.log(">>>>>>>>> starting task embedded ..");
      	// Each embed element contributes four string fields: title, icon, name and vendor. Nothing
      	// is parsed as a number, so this task cannot throw NumberFormatException.
      	embedNodes = helper.getChild(helper.parseDocument(parser, true),"embeddedJ2me");
      	embedNodes = helper.getChild(embedNodes, "response");
      	
      	categoryContentNodes = helper.getChildren(embedNodes, "embed");
        for (int index = 0; index < categoryContentNodes.length; index++)
        {
          Apps.log(">>>>>>>>>> parsing one embed node");
          embedTitles.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "title").children.elementAt(0)).text);
          embedIcons.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "icon").children.elementAt(0)).text);
          embedNames.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "name").children.elementAt(0)).text);
          embedVendors.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "vendor").children.elementAt(0)).text);
        }
        Apps.log("parsing embedded finished!");
        // The static arrays are assigned only after every node has been read, so a failure while
        // reading leaves the arrays from the previous run in place.
        embeddedTitles = new String[embedTitles.size()];
        embeddedIcons = new String[embedIcons.size()];
        embeddedNames = new String[embedNames.size()];
        embeddedVendors = new String[embedVendors.size()];
        
        for (int i = 0; i < embedTitles.size(); i++)
        	embeddedTitles[i] = (String) embedTitles.elementAt(i);
        for (int i = 0; i < embedIcons.size(); i++)
        	embeddedIcons[i] = (String) embedIcons.elementAt(i);
        for (int i = 0; i < embedNames.size(); i++)
        	embeddedNames[i] = (String) embedNames.elementAt(i);
        for (int i = 0; i < embedVendors.size(); i++)
        	embeddedVendors[i] = (String) embedVendors.elementAt(i);
      break;
      
      case 11: // shortcuts
      	Apps.log(">>>>>>>>> starting task shortcuts ..");
      	// The shortcuts root is held in the same local variable used for embeds, and each shortcut
      	// supplies three string fields.
      	embedNodes = helper.getChild(helper.parseDocument(parser, true),"shortcuts");
      	embedNodes = helper.getChild(embedNodes, "response");
      	
      	categoryContentNodes = helper.getChildren(embedNodes, "shortcut");
        for (int index = 0; index < categoryContentNodes.length; index++)
        {
          Apps.log(">>>>>>>>>> parsing one shortcut node");
          shortcutTitles.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "title").children.elementAt(0)).text);
          shortcutUrls.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "url").children.elementAt(0)).text);
          shortcutIcons.addElement(((ElementNode) helper.getChild(categoryContentNodes[index], "icon").children.elementAt(0)).text);
        }
        Apps.log("parsing shortcuts finished!");
        // As with embeds, the previous arrays stay visible until this point and are then replaced
        // by ones sized to the new count.
        shortcutTitleArray = new String[shortcutTitles.size()];
        shortcutIconArray = new String[shortcutIcons.size()];
        shortcutUrlArray = new String[shortcutUrls.size()];
        
        for (int i = 0; i < shortcutTitles.size(); i++)
          shortcutTitleArray[i] = (String) shortcutTitles.elementAt(i);
        for (int i = 0; i < shortcutUrls.size(); i++)
          shortcutUrlArray[i] = (String) shortcutUrls.elementAt(i);
        for (int i = 0; i < shortcutIcons.size(); i++)
          shortcutIconArray[i] = (String) shortcutIcons.elementAt(i);
      break;
      
      case 12: // roaming check
        Apps.log(">>>>>>>>> starting task roaming response ..");
        // Under roamingcheck/response, the value is the response's own first child text rather
        // than a named sub-element. For example, <response>1</response> sets roamingCheck to 1.
        embedNodes = helper.getChild(helper.parseDocument(parser, true),"roamingcheck");
        embedNodes = helper.getChild(embedNodes, "response");
        
        roamingCheck = Integer.parseInt(((ElementNode) embedNodes.children.elementAt(0)).text);
        Apps.log("parsing roaming response finished! [" + roamingCheck + "]");
      break;
    } // switch
  } // parseResponse
} // class
