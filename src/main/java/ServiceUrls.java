/**
* Help class for creating app store URLs.
*/
class ServiceUrls {	
    /**
     * The category's id is sent. The same field is used in getCategoryContentsUrl,
     * getSearchUrl and getCategoryImageUrl.
     */
    public final static String getCategoryUrl (Sprite category) {
        // Each method starts a new StringBuffer and prepends the same base address and slash, so
        // calls share no state and can run in any order. The category id is appended as it is,
        // with no URL encoding.
        StringBuffer s = new StringBuffer();
        s.append ("http://mobile.example/primary/appstore");
        s.append ("/");
        s.append ("rest/categories");
        s.append ("?id=");
        s.append (category.id);
        return s.toString();        
    }	
    
    
    /**
     * This is the same path as getCategoryUrl but with no query string, so it returns the whole
     * category list rather than one entry.
     */
    public final static String getCategoriesUrl() {
        StringBuffer s = new StringBuffer();
        s.append ("http://mobile.example/primary/appstore");
        s.append ("/");
        s.append ("rest/categories");
        return s.toString();        
    }	
    
    
    /**
     * A value of -1 for sortResultsBy or price leaves that parameter out of the query. Any
     * other value, including 0, is sent. from and to are passed through unchecked as start and
     * end.
     */
    public final static String getCategoryContentsUrl (Sprite category, int from, int to, int sortResultsBy, int price) {
        // The parameters always come in this order: id, start, end, then sort and price when
        // present. For example, id 7, from 0, to 9, sortResultsBy -1 and price 0 gives
        // "...rest/categoryContents?id=7&start=0&end=9&price=0".
        StringBuffer s = new StringBuffer();
        s.append ("http://mobile.example/primary/appstore");
        s.append ("/");
        s.append ("rest/categoryContents");
        s.append ("?id=");
        s.append (category.id);
        s.append ("&start=");
        s.append (from);
        s.append ("&end=");
        s.append (to);
        // The checks are against -1 only, so other negative values are still sent as they are.
        if(sortResultsBy != -1) {
            s.append ("&sort=");
            s.append (sortResultsBy);            
        }
        if(price != -1) {
            s.append ("&price=");
            s.append (price);            
        }
        return s.toString();        
    }	
    
    
    /**
     * The method takes no category, so the query holds only the paging bounds, and they are not
     * checked.
     */
    public final static String getWhatsHotUrl (int from, int to) {
        StringBuffer s = new StringBuffer();
        s.append ("http://mobile.example/primary/appstore");
        s.append ("/");
        s.append ("rest/whatsHot");
        s.append ("?start=");
        s.append (from);
        s.append ("&end=");
        s.append (to);
        return s.toString();        
    }	
    
    
    /**
     * The app is identified by its appId under the "id" key, and the vote goes under "value" with
     * no range check.
     */
    public final static String getAddVoteUrl (AppEntry appEntry, int vote) {
        StringBuffer s = new StringBuffer();
        s.append ("http://mobile.example/primary/appstore");
        s.append ("/");
        s.append ("rest/addVote");
        s.append ("?id=");
        s.append (appEntry.appId);
        s.append ("&value=");
        s.append (vote);
        return s.toString();        
    }	

    
    /**
     * The content id comes from the static AppEntry.current rather than a parameter. That field
     * must be set before this call, or reading appId from a null entry throws a
     * NullPointerException.
     */
    public final static String getAddDataPackageUrl (int dataPackageId) {
        StringBuffer s = new StringBuffer();
        s.append ("http://mobile.example/primary/appstore");
        s.append ("/");
        s.append ("rest/addDataPackage");
        s.append ("?id=");
        s.append (dataPackageId);
        s.append ("&contentid=");
        s.append (AppEntry.current.appId);
        return s.toString();        
    }	
        
    
    /**
     * id 4 gives ".../images/category/4.50.jpg".
     */
    public final static String getCategoryImageUrl (Sprite category) {
        StringBuffer s = new StringBuffer();
        s.append ("http://mobile.example/primary/appstore");
        s.append ("/");
        s.append ("images/category/");
        s.append (category.id);
        s.append (".");
        s.append (50);
        s.append (".jpg");
        return s.toString();        
    }	
        

    /**
     * Icons use the same ".50.jpg" suffix as category images but are keyed by appId. For example,
     * appId 12 gives ".../images/icons/12.50.jpg".
     */
    public final static String getIconImageUrl (AppEntry appEntry) {
        StringBuffer s = new StringBuffer();
        s.append ("http://mobile.example/primary/appstore");
        s.append ("/");
        s.append ("images/icons/");
        s.append (appEntry.appId);
        s.append (".");
        s.append (50);
        s.append (".jpg");
        return s.toString();        
    }	
    
    
    /**
     * The screen index i goes after the letter "P", with no range check, and the size part is 125
     * rather than 50. For example, appId 12 and i 3 give ".../images/screens/12P3.125.jpg".
     */
    public final static String getScreenImageUrl (AppEntry appEntry, int i) {
        StringBuffer s = new StringBuffer();
        s.append ("http://mobile.example/primary/appstore");
        s.append ("/");
        s.append ("images/screens/");
        s.append (appEntry.appId);
        s.append ("P");
        s.append (i);
        s.append (".");
        s.append (125);
        s.append (".jpg");
        return s.toString();        
    }	
    
    
    /**
     * This is a fixed address with no parameters, like the data-package, preinstalled, embedded,
     * shortcuts and roaming-check builders.
     */
    public final static String getTextUrl() {
        StringBuffer s = new StringBuffer();
        s.append ("http://mobile.example/primary/appstore");
        s.append ("/");
        s.append ("rest/text");
        return s.toString();        
    }	
    
    
    public final static String getDataPackagesUrl() {
        StringBuffer s = new StringBuffer();
        s.append ("http://mobile.example/primary/appstore");
        s.append ("/");
        s.append ("rest/dataPackages");
        return s.toString();        
    }	


   /**
    * Unlike ids and numbers, free search text goes through Downloader.urlEncode, so spaces and
    * reserved characters cannot break the query.
    */
   public final static String getSearchCategoriesUrl (String searchText) {
        StringBuffer s = new StringBuffer();
        s.append ("http://mobile.example/primary/appstore");
        s.append ("/");
        s.append ("rest/searchCategories");
        s.append ("?st=");
        s.append (Downloader.urlEncode (searchText));
        return s.toString();        
    }	
   
    
    /**
     * The encoded text comes first, then the category id and the paging bounds, which are passed
     * through unchecked as in getCategoryContentsUrl.
     */
    public final static String getSearchUrl (Sprite searchCategory, String searchText, int from, int to) {
        StringBuffer s = new StringBuffer();
        s.append ("http://mobile.example/primary/appstore");
        s.append ("/");
        s.append ("rest/search");
        s.append ("?st=");
        s.append (Downloader.urlEncode (searchText));
        s.append ("&id=");
        s.append (searchCategory.id);
        s.append ("&start=");
        s.append (from);
        s.append ("&end=");
        s.append (to);
        return s.toString();        
    }	


    /**
     * The version value is a literal in the query string, so changing it means editing this line.
     */
    public static final String getUpdateCheckUrl() {
        StringBuffer s = new StringBuffer();
        s.append ("http://mobile.example/primary/appstore");
        s.append ("/");
        s.append ("updatecheck");
        s.append ("?version=3.2");
        return s.toString();
    }
    
    
    /**
     * This path sits directly under the base address, not under "rest/" as most other endpoints
     * do.
     */
    public static final String getUpdateJadUrl() {
        StringBuffer s = new StringBuffer();
        s.append ("http://mobile.example/primary/appstore");
        s.append ("/");
        s.append ("update/3Apps.jad");
        return s.toString();
    }
    

    public static final String getPreinstalledUrl() {
        StringBuffer s = new StringBuffer();
        s.append ("http://mobile.example/primary/appstore");
        s.append ("/");
        s.append ("rest/preinstalled");
        return s.toString();        
    }	
    
    
    public static final String getEmbeddedJ2meUrl() {
        StringBuffer s = new StringBuffer();
        s.append ("http://mobile.example/primary/appstore");
        s.append ("/");
        s.append ("rest/embedded/j2me");
        return s.toString();        
    }
    

    public static final String getShortcutsUrl() {
        StringBuffer s = new StringBuffer();
        s.append ("http://mobile.example/primary/appstore");
        s.append ("/");
        s.append ("rest/shortcuts");
        return s.toString();        
    }

    
    public static final String getShortcutImageUrl (String imageFileName) {
        StringBuffer s = new StringBuffer();
        s.append ("http://mobile.example/primary/appstore");
        s.append ("/");
        s.append ("shortcuts/");
        // the resolution is inserted between the base name and the extension
        s.append (imageFileName.substring (0, imageFileName.lastIndexOf ('.') + 1));
        // The first substring keeps the dot and the second one starts with it, so "home.png"
        // becomes "home.50.png". The name must contain a dot: without one, lastIndexOf gives -1
        // and substring(-1) throws StringIndexOutOfBoundsException.
        s.append (50);
        s.append (imageFileName.substring (imageFileName.lastIndexOf ('.')));
        return s.toString();                
    }	
    

    /**
     * The file name is split the same way as in getShortcutImageUrl but placed under "embedded/".
     * Only the last dot counts, so "a.b.png" becomes "a.b.50.png".
     */
    public static final String getEmbeddedImageUrl (String imageFileName) {
        StringBuffer s = new StringBuffer();
        s.append ("http://mobile.example/primary/appstore");
        s.append ("/");
        s.append ("embedded/");
        s.append (imageFileName.substring (0, imageFileName.lastIndexOf ('.') + 1));
        s.append (50);
        s.append (imageFileName.substring (imageFileName.lastIndexOf ('.')));
        return s.toString();                
    }	
    

    /**
     * Like the other fixed endpoints, the result is the same string on every call.
     */
    public static final String getRoamingCheckUrl() {
        StringBuffer s = new StringBuffer();
        s.append ("http://mobile.example/primary/appstore");
        s.append ("/");
        s.append ("rest/roamingcheck");
        return s.toString();        
    }	
}
