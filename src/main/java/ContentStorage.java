/*
 * Stores downloaded catalogue data and images as files under one base directory and reloads them
 * into the in-memory model. ensureStorageRoot has to run first, since every path builder prefixes
 * basePath. The save methods hand bytes to FileStore.writeFile at a path from a builder. The load
 * methods read the same path, reject empty or expired data, then parse it through ResponseParser
 * or decode it as an image, set a done or state flag and refresh screens through ScreenUpdater and
 * Installer. Some names embed counters that a successful load raises by 10, so each later page is
 * saved and read under a new file.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

class ContentStorage
{
	public static String basePath = null;
	public static final void ensureStorageRoot()
	{
		for (int k = 0; k < StorageRoots.paths.length; k ++)
		{
			try
			{
				String path = StorageRoots.paths[k];
				if (!path.endsWith("/"))
				{
					path += "/";
				}
				path += "3Apps";
				// "3Apps" never ends in a slash, so this always adds one, giving the trailing
				// separator that every path builder relies on when it appends a file name.
				if (!path.endsWith("/"))
				{
					path += "/";
				}

				FileConnection fconn = (FileConnection) Connector.open("file:///" + path);
				if (!fconn.exists())
				{
					fconn.mkdir();
					fconn.setHidden(true);
				}
				fconn.close();
				basePath = path;
				Apps.log("fc:[" + basePath + "]");
				return;
			}
			catch (Exception ignored)
			{
			}
		}

		// Fallback when no listed root opened, using the MIDP private directory property. A
		// device without that property throws here and ends at the last resort below.
		try
		{
			String path = System.getProperty("fileconn.dir.private");
			if (path.startsWith("file:///"))
			{
				path = path.substring("file:///".length());
			}
			if (!path.endsWith("/"))
			{
				path += "/";
			}
			path += "3Apps";
			if (!path.endsWith("/"))
			{
				path += "/";
			}
			Apps.log("trying generic:[" + path + "]");

			FileConnection fconn = (FileConnection) Connector.open("file:///" + path);
			if (!fconn.exists())
			{
				fconn.mkdir();
				fconn.setHidden(true);
			}
			fconn.close();
			basePath = path;
			Apps.log("fc:[" + basePath + "]");
			return;
		}
		catch (Exception ignored)
		{
		}

		// last resort when no file root could be opened
		basePath = "c:/3Apps";
		// Unlike the branches above, this value is set without opening any connection.
		if (!basePath.endsWith("/"))
		{
			basePath += "/";
		}
		Apps.log("fc:[" + basePath + "]");
	}

	public static final void saveBoughtIcon(String iconId, byte[] data)
	{
		FileStore.writeFile(boughtIconPath(iconId), data);
	}

	public static final void saveMainCategories(byte[] data)
	{
		FileStore.writeFile(mainCategoriesPath(), data);
	}

	public static final void saveMainCategory(Sprite cat, byte[] data)
	{
		FileStore.writeFile(mainCategoryPath(cat), data);
	}

	/**
	 * The file name embeds the counter for sortType at call time, so a save has to happen before
	 * the matching loadCategoryContent raises that counter, or the load looks for a different
	 * file.
	 */
	public static final void saveCategoryContent(Sprite cat, int sortType, byte[] data)
	{
		FileStore.writeFile(categoryContentPath(cat, sortType), data);
	}

	public static final void saveSpecialContents(byte[] data)
	{
		FileStore.writeFile(specialContentsPath(), data);
	}

	public static final void saveTexts(byte[] data)
	{
		FileStore.writeFile(textsPath(), data);
	}

	public static final void savePreinstalled(byte[] data)
	{
		FileStore.writeFile(preinstalledPath(), data);
	}

	public static final void saveDataPackages(byte[] data)
	{
		FileStore.writeFile(dataPackagesPath(), data);
	}

	public static final void saveCategoryIcon(Sprite cat, byte[] data)
	{
		FileStore.writeFile(categoryIconPath(cat), data);
	}

	public static final void savePageImage(String name, byte[] data)
	{
		FileStore.writeFile(pagePath(name), data);
	}

	public static final void saveContentIcon(AppEntry appEntry, byte[] data)
	{
		FileStore.writeFile(contentIconPath(appEntry), data);
	}

	public static final void saveContentHottest(AppEntry appEntry, byte[] data)
	{
		FileStore.writeFile(contentHottestPath(appEntry), data);
	}

	public static final void saveContentScreenshot(AppEntry appEntry, int index, byte[] data)
	{
		FileStore.writeFile(contentScreenshotPath(appEntry, index), data);
	}

	public static final void saveEmbedded(byte[] data)
	{
		FileStore.writeFile(embeddedPath(), data);
	}

	public static final void saveShortcuts(byte[] data)
	{
		FileStore.writeFile(shortcutsPath(), data);
	}

	public static final boolean loadTexts()
	{
		// Same steps as every parse-based loader in this class: empty data or an expired file
		// returns false without parsing, and a parse exception returns false before the done flag
		// is set, so the flag only follows fully parsed data.
		String path = textsPath();
		byte[] data = FileStore.readFile(path);
		if (data.length == 0)
		{
			return false;
		}
		if (FileStore.isFileExpired(path))
		{
			return false;
		}
		try
		{
			ResponseParser.parse(5, data, 0, -1);
		}
		catch (Exception e)
		{
			return false;
		}
		Sprite.markTextsDone();
		return true;
	}

	public static final byte[] loadEmbedded()
	{
		// Prefers an unexpired embedded.xml under basePath and otherwise reads /embedded.xml from
		// the jar; when neither yields bytes the result is an empty array.
		byte[] data = new byte[0];
		String file = embeddedPath();
		if (!FileStore.isFileExpired(file))
		{
			data = FileStore.readFile(file);
		}
		// resourceClass is loaded once and reused, so getResourceAsStream resolves the absolute
		// name from the jar root.
		if (resourceClass == null)
		{
			resourceClass = loadClass("FileStore");
		}
		InputStream is = data.length == 0 ? resourceClass.getResourceAsStream("/embedded.xml") : null;
		if ((data.length == 0) && (is != null))
		{
			data = Utils.readAll(is);
		}
		return data;
	}

	public static final byte[] loadShortcuts()
	{
		byte[] data = new byte[0];
		String file = shortcutsPath();
		if (!FileStore.isFileExpired(file))
		{
			data = FileStore.readFile(file);
		}
		if (resourceClass == null)
		{
			resourceClass = loadClass("FileStore");
		}
		InputStream is = data.length == 0 ? resourceClass.getResourceAsStream("/shortcuts.xml") : null;
		if ((data.length == 0) && (is != null))
		{
			data = Utils.readAll(is);
		}
		return data;
	}

	public static final Image loadPageImage(String name)
	{
		// Unlike the other image loaders, this one skips the expiry check and returns
		// Icons.getIcon(14) instead of false on failure, scaling decoded pages to the size of
		// Icons.getIcon(19).
		byte[] data = FileStore.readFile(pagePath(name));
		if ((data == null) || (data.length == 0))
		{
			// fall back to the copy bundled in the jar
			String path = "/p_" + name;
			if (resourceClass == null)
			{
				resourceClass = loadClass("FileStore");
			}
			InputStream is = resourceClass.getResourceAsStream(path);
			data = Utils.readAll(is);
		}
		Image img;
		if ((data == null) || (data.length == 0))
		{
			// The Icons.getIcon(14) image is the fallback for any page that is missing or fails to
			// decode.
			img = Icons.getIcon(14);
		}
		else
		{
			img = Utils.decodeImage(data);
			if (img == null)
			{
				img = Icons.getIcon(14);
			}
			else
			{
				img = Icons.resizeTo(img, Icons.getIcon(19));
			}
		}
		return img;
	}

	public static final boolean loadPreinstalled()
	{
		String path = preinstalledPath();
		byte[] data = FileStore.readFile(path);
		if (data.length == 0)
		{
			return false;
		}
		if (FileStore.isFileExpired(path))
		{
			return false;
		}
		try
		{
			ResponseParser.parse(9, data, 7, -1);
		}
		catch (Exception e)
		{
			return false;
		}
		Sprite.markPreinstalledDone();
		// Reached only after parsing succeeded and the done flag is set.
		FileStore.savePreinstalledEntries();
		return true;
	}

	public static final boolean loadDataPackages()
	{
		String path = dataPackagesPath();
		byte[] data = FileStore.readFile(path);
		if (data.length == 0)
		{
			return false;
		}
		if (FileStore.isFileExpired(path))
		{
			return false;
		}
		try
		{
			ResponseParser.parse(4, data, 0, -1);
		}
		catch (Exception e)
		{
			return false;
		}
		Sprite.markDataPackagesDone();
		return true;
	}

	public static final boolean loadMainCategories()
	{
		String path = mainCategoriesPath();
		byte[] data = FileStore.readFile(path);
		if (data.length == 0)
		{
			return false;
		}
		if (FileStore.isFileExpired(path))
		{
			return false;
		}
		try
		{
			ResponseParser.parse(0, data, 0, -1);
		}
		catch (Exception e)
		{
			return false;
		}
		Sprite.markMainCategoriesDone();
		// After parsing, the favourites list is rebuilt and Installer loads the main category
		// list, then each entry of Screen.mainCategories, so the loop walks whatever the parse
		// left in that array.
		ScreenUpdater.updateFavoritesList();
		Installer.loadMainCategories();
		for (int k = 0; k < Screen.mainCategories.length; k ++)
		{
			Installer.loadCategory(Screen.mainCategories[k]);
		}
		return true;
	}

	public static final boolean loadSpecialContents()
	{
		String path = specialContentsPath();
		byte[] data = FileStore.readFile(path);
		if (data.length == 0)
		{
			return false;
		}
		if (FileStore.isFileExpired(path))
		{
			return false;
		}
		try
		{
			ResponseParser.parse(3, data, 1, -1);
		}
		catch (Exception e)
		{
			return false;
		}
		Sprite.markWhatsHotDone();
		// specialContentsPath embeds hotLoaded. After a successful load, later saves and loads
		// use a new name, e.g. count 0 -> 10 moves "SpecialContents_0.xml" to
		// "SpecialContents_10.xml".
		Sprite.hotLoaded += 10;
		// keep the list selection across the rebuild, clamped to the new size
		int pos = Screen.screens[Screen.SCREEN_WHATS_HOT].listPanel.selectedIndex;
		ScreenUpdater.updateRecentItems();
		Installer.loadRecentItems();
		if (pos < Screen.screens[Screen.SCREEN_WHATS_HOT].listPanel.labels.length)
		{
			Screen.screens[Screen.SCREEN_WHATS_HOT].listPanel.selectedIndex = pos;
		}
		else
		{
			// e.g. pos 12 after a rebuild to 10 labels gives 9, and a rebuild to 0 labels gives
			// -1.
			Screen.screens[Screen.SCREEN_WHATS_HOT].listPanel.selectedIndex = (Screen.screens[Screen.SCREEN_WHATS_HOT].listPanel.labels.length - 1);
		}
		Screen.screens[Screen.SCREEN_WHATS_HOT].listPanel.refresh();
		return true;
	}

	public static final boolean loadContentHottest(AppEntry appEntry)
	{
		String path = contentHottestPath(appEntry);
		byte[] data = FileStore.readFile(path);
		if (data.length == 0)
		{
			return false;
		}
		if (FileStore.isFileExpired(path))
		{
			return false;
		}
		Image img = Utils.decodeImage(data);
		if (img == null)
		{
			return false;
		}
		// The banner is scaled to the size of Icons.getIcon(20), unlike the icon loaders, which
		// use getIcon(19), and bannerState gets the value 2 that the other loaders here set on
		// success.
		appEntry.banner = Icons.resizeTo(img, Icons.getIcon(20));
		appEntry.bannerState = 2;
		return true;
	}

	public static final boolean loadCategoryContent(Sprite cat, int sortType)
	{
		String path = categoryContentPath(cat, sortType);
		byte[] data = FileStore.readFile(path);
		if (data.length == 0)
		{
			return false;
		}
		if (FileStore.isFileExpired(path))
		{
			return false;
		}
		try
		{
			// sortType is passed on to ResponseParser as well as choosing the file.
			ResponseParser.parse(2, data, sortType, -1);
		}
		catch (Exception e)
		{
			return false;
		}
		// The sort type picks which counter moves. Each counter appears in categoryContentPath, so
		// +10 renames the next file, e.g. id 3, defaultLoaded 0: "categoryContent3_default_0.xml" ->
		// "_default_10.xml". Values outside 2..5 change nothing.
		switch (sortType)
		{
			case 2:
				cat.defaultState = 2;
				cat.defaultLoaded += 10;
				break;
			case 3:
				cat.azState = 2;
				cat.azLoaded += 10;
				break;
			case 4:
				cat.rankingState = 2;
				cat.rankingLoaded += 10;
				break;
			case 5:
				cat.freeState = 2;
				cat.freeLoaded += 10;
		}
		// Same clamp as in loadSpecialContents: a saved selection past the rebuilt list moves to
		// its last label.
		int pos = Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.selectedIndex;
		ScreenUpdater.updateCategory(sortType);
		Installer.loadCategory(sortType);
		if (pos < Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.labels.length)
		{
			Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.selectedIndex = pos;
		}
		else
		{
			Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.selectedIndex = (Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.labels.length - 1);
		}
		Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.refresh();
		return true;
	}

	public static final boolean loadCategoryIcon(Sprite cat)
	{
		String path = categoryIconPath(cat);
		byte[] data = FileStore.readFile(path);
		if (data.length == 0)
		{
			return false;
		}
		if (FileStore.isFileExpired(path))
		{
			return false;
		}
		Image img = Utils.decodeImage(data);
		if (img == null)
		{
			return false;
		}
		// The icon is scaled before it is stored, and afterwards the favourites, subcategory and
		// search image lists are all refreshed.
		img = Icons.resizeTo(img, Icons.getIcon(19));
		cat.iconState = 2;
		cat.icon = img;
		ScreenUpdater.refreshFavoritesImages();
		ScreenUpdater.refreshSubcategoryImages();
		ScreenUpdater.refreshSearchImages();
		return true;
	}

	public static final boolean loadMainCategory(Sprite cat)
	{
		String path = mainCategoryPath(cat);
		byte[] data = FileStore.readFile(path);
		if (data.length == 0)
		{
			return false;
		}
		if (FileStore.isFileExpired(path))
		{
			return false;
		}
		try
		{
			// cat.id is the same key mainCategoryPath uses to name the file.
			ResponseParser.parse(1, data, 0, cat.id);
		}
		catch (Exception e)
		{
			return false;
		}
		// Subcategories are marked done for cat before the subcategory list is rebuilt and
		// Installer reloads it.
		Sprite.markSubcategoriesDone(cat);
		ScreenUpdater.updateSubcategoryList();
		Installer.loadSubcategories();
		return true;
	}

	public static final boolean loadContentScreenshot(AppEntry appEntry, int index)
	{
		String path = contentScreenshotPath(appEntry, index);
		byte[] data = FileStore.readFile(path);
		if (data.length == 0)
		{
			return false;
		}
		if (FileStore.isFileExpired(path))
		{
			return false;
		}
		Image img = Utils.decodeImage(data);
		if (img == null)
		{
			return false;
		}
		// index must be within appEntry.screenshots and screenshotStates, or the array store throws.
		appEntry.screenshots[index] = img;
		appEntry.screenshotStates[index] = 2;
		ScreenUpdater.updateSecondaryField();
		return true;
	}

	public static final Image loadBoughtIcon(String iconId)
	{
		Image img;
		// Tries the bought-icon file first, then the content icon named by the same id read as a
		// number. A bought file that fails to decode also falls back to the content icon, and each
		// dead end returns Icons.getIcon(14). No expiry check applies, and a non-numeric iconId
		// makes Integer.parseInt throw NumberFormatException, but only once a fallback is reached.
		byte[] data = FileStore.readFile(boughtIconPath(iconId));
		if (data.length == 0)
		{
			data = FileStore.readFile(contentIconPath(Integer.parseInt(iconId)));
			if (data.length == 0)
			{
				return Icons.getIcon(14);
			}
		}
		img = Utils.decodeImage(data);
		if (img == null)
		{
			data = FileStore.readFile(contentIconPath(Integer.parseInt(iconId)));
			if (data.length == 0)
			{
				return Icons.getIcon(14);
			}
			img = Utils.decodeImage(data);
			if (img == null)
			{
				return Icons.getIcon(14);
			}
		}
		return Icons.resizeTo(img, Icons.getIcon(19));
	}

	public static final boolean loadContentIcon(AppEntry appEntry)
	{
		String path = contentIconPath(appEntry);
		byte[] data = FileStore.readFile(path);
		if (data.length == 0)
		{
			return false;
		}
		if (FileStore.isFileExpired(path))
		{
			return false;
		}
		Image img = Utils.decodeImage(data);
		if (img == null)
		{
			return false;
		}
		// The scaled icon and state 2 are stored before ScreenUpdater.refreshAll, so the refresh
		// already sees the new image.
		img = Icons.resizeTo(img, Icons.getIcon(19));
		appEntry.iconState = 2;
		appEntry.icon = img;
		ScreenUpdater.refreshAll();
		return true;
	}

	public static final String boughtIconPath(String iconId)
	{
		// Every builder appends a fixed stem to basePath, e.g. basePath "E:/3Apps/" and iconId
		// "42" give "E:/3Apps/boughtIcon_42.jpg". Before ensureStorageRoot sets basePath,
		// StringBuffer appends the text "null" in its place.
		StringBuffer buf = new StringBuffer();
		buf.append(basePath);
		buf.append("boughtIcon");
		buf.append("_");
		buf.append(iconId);
		buf.append(".jpg");
		return buf.toString();
	}

	public static final String mainCategoriesPath()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(basePath);
		buf.append("mainCategories");
		buf.append(".xml");
		return buf.toString();
	}

	public static final String mainCategoryPath(Sprite cat)
	{
		StringBuffer buf = new StringBuffer();
		buf.append(basePath);
		buf.append("mainCategory");
		buf.append("_");
		buf.append(cat.id);
		buf.append(".xml");
		return buf.toString();
	}

	public static final String categoryContentPath(Sprite cat, int sortType)
	{
		// No separator comes between the stem and cat.id, and a sortType outside 2..5 adds no
		// suffix, e.g. id 3 gives "categoryContent3.xml", which all such sort types share.
		StringBuffer buf = new StringBuffer();
		buf.append(basePath);
		buf.append("categoryContent");
		buf.append(cat.id);
		switch (sortType)
		{
			case 2:
				buf.append("_default");
				buf.append("_");
				buf.append(cat.defaultLoaded);
				break;
			case 3:
				buf.append("_az");
				buf.append("_");
				buf.append(cat.azLoaded);
				break;
			case 4:
				buf.append("_ranking");
				buf.append("_");
				buf.append(cat.rankingLoaded);
				break;
			case 5:
				buf.append("_free");
				buf.append("_");
				buf.append(cat.freeLoaded);
		}
		buf.append(".xml");
		return buf.toString();
	}

	public static final String specialContentsPath()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(basePath);
		buf.append("SpecialContents");
		buf.append("_");
		buf.append(Sprite.hotLoaded);
		buf.append(".xml");
		return buf.toString();
	}

	public static final String contentHottestPath(AppEntry appEntry)
	{
		StringBuffer buf = new StringBuffer();
		buf.append(basePath);
		buf.append("contentHottest");
		buf.append("_");
		buf.append(appEntry.appId);
		buf.append(".jpg");
		return buf.toString();
	}

	public static final String textsPath()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(basePath);
		buf.append("texts");
		buf.append(".xml");
		return buf.toString();
	}

	public static final String dataPackagesPath()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(basePath);
		buf.append("dataPackages");
		buf.append(".xml");
		return buf.toString();
	}

	public static final String categoryIconPath(Sprite cat)
	{
		StringBuffer buf = new StringBuffer();
		buf.append(basePath);
		buf.append("categoryIcon");
		buf.append("_");
		buf.append(cat.id);
		buf.append(".jpg");
		return buf.toString();
	}

	public static final String contentIconPath(AppEntry appEntry)
	{
		return contentIconPath(appEntry.appId);
	}

	public static final String contentIconPath(int appId)
	{
		// Shared by the AppEntry overload and the numeric fallback in loadBoughtIcon, so both look
		// at the same file.
		StringBuffer buf = new StringBuffer();
		buf.append(basePath);
		buf.append("contentIcon");
		buf.append("_");
		buf.append(appId);
		buf.append(".jpg");
		return buf.toString();
	}

	public static final String contentScreenshotPath(AppEntry appEntry, int index)
	{
		// index is written into the name as given, e.g. appId 7 and index 1 give
		// "contentScreenshot_7_1.jpg".
		StringBuffer buf = new StringBuffer();
		buf.append(basePath);
		buf.append("contentScreenshot");
		buf.append("_");
		buf.append(appEntry.appId);
		buf.append("_");
		buf.append(index);
		buf.append(".jpg");
		return buf.toString();
	}

	public static final String boughtContentsSavPath()
	{
		// The .sav and .bak paths share one stem and differ only in extension.
		StringBuffer buf = new StringBuffer();
		buf.append(basePath);
		buf.append("BoughtContents");
		buf.append(".sav");
		return buf.toString();
	}

	public static final String boughtContentsBakPath()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(basePath);
		buf.append("BoughtContents");
		buf.append(".bak");
		return buf.toString();
	}

	public static final String preinstalledPath()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(basePath);
		buf.append("preinstalled");
		buf.append(".xml");
		return buf.toString();
	}

	public static final String embeddedPath()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(basePath);
		buf.append("embedded");
		buf.append(".xml");
		return buf.toString();
	}

	public static final String shortcutsPath()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(basePath);
		buf.append("shortcuts");
		buf.append(".xml");
		return buf.toString();
	}

	public static final String pagePath(String name)
	{
		// No extension is added, and the "p_" prefix matches the jar resource name that
		// loadPageImage falls back to.
		StringBuffer buf = new StringBuffer();
		buf.append(basePath);
		buf.append("p_");
		buf.append(name);
		return buf.toString();
	}

	static Class loadClass(String path)
	{
		// Turns the checked ClassNotFoundException into a NoClassDefFoundError, an unchecked
		// Error, so the lazy resource lookups need no try block.
		try
		{
			Class c = Class.forName(path);
			return c;
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// class whose loader is used to open bundled jar resources
	static Class resourceClass;
}
