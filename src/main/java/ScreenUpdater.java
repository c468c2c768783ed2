/*
 * Rebuilds the data behind the store's list, grid and text screens from the shared
 * AppEntry.entries and Sprite.categories collections, then replaces each affected Screen through
 * rebuildEntry. Each list update counts the matching items, sizes the panel arrays to that count
 * plus an optional "more" row, fills them, and keeps the matching objects in a static array such
 * as hotEntries or categoryEntries. Those arrays map a selected row back to its entry in
 * updateDetailScreen. They also let the refresh methods copy newer icons into the panels without a
 * rebuild. A refresh method returns early while its array is still null, and resolveImages works
 * on the grid that updateMyContents filled.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The unqualified screens, hotEntries, categoryEntries and similar statics used here come from
 * Screen or its supertypes, reached through this subclass.
 */
class ScreenUpdater extends Screen {

	/**
	 * Replaces the screen at the given index with a new copy built from its current fields.
	 *
	 * @param typeIndex index of the screen to rebuild
	 */
	public static final void rebuildEntry(final int typeIndex) {
		// Only the panel that matches kind is passed on: a MenuSection for kind 1, a ListPanel for
		// kind 2, an ItemGrid for kind 3, with null in the other two slots, so a screen of any
		// other kind is rebuilt with no panel. Callers first write new arrays into the old
		// screen's panel fields, and the new panel is constructed from those fields.
		final Screen st = new Screen(
		    screens[typeIndex].index, screens[typeIndex].kind, screens[typeIndex].title, screens[typeIndex].showBackdrop, screens[typeIndex].hasTitle,
		    screens[typeIndex].closable, screens[typeIndex].scrollable, screens[typeIndex].enabled, screens[typeIndex].leftLabel,
		    screens[typeIndex].rightLabel, screens[typeIndex].leftAction, screens[typeIndex].rightAction, screens[typeIndex].kind == 1
		                                                                                             ? new MenuSection(
		        screens[typeIndex].textPanel.title, screens[typeIndex].textPanel.description,
		        screens[typeIndex].textPanel.images, screens[typeIndex].textPanel.itemLabels, screens[typeIndex].textPanel.itemActions,
		        screens[typeIndex].textPanel.showItems, screens[typeIndex].textPanel.showOptions, screens[typeIndex].textPanel.showRating,
		        screens[typeIndex].textPanel.showDescription, screens[typeIndex].textPanel.showCheckbox)
		                                                                                             : null,
		    screens[typeIndex].kind == 2
		    ? new ListPanel(screens[typeIndex].listPanel.labels, screens[typeIndex].listPanel.subtitles, screens[typeIndex].listPanel.ratings, screens[typeIndex].listPanel.types, screens[typeIndex].listPanel.icons, screens[typeIndex].listPanel.selectedIndex, screens[typeIndex].listPanel.showIcons, screens[typeIndex].listPanel.showRatings)
		    : null,
		    screens[typeIndex].kind == 3 ? new ItemGrid(
		        screens[typeIndex].gridPanel.labels, screens[typeIndex].gridPanel.icons, screens[typeIndex].gridPanel.ids, screens[typeIndex].gridPanel.subtitles, screens[typeIndex].gridPanel.descriptions, screens[typeIndex].gridPanel.extras)
		                                                   : null, screens[typeIndex].handler);
		// The new Screen replaces the old one in the shared table, so code still holding the
		// previous Screen object keeps the old one, not the slot's new object.
		screens[typeIndex] = st;
	}

	/**
	 * Rebuilds the my-contents grid from the saved entries.
	 */
	public static final void updateMyContents() {
		// The five parallel arrays are sized to the saved entry count and filled by index, so
		// ids[i], ReqIds[i], names[i], vids[i] and vnames[i] describe one saved entry. ReqIds[i]
		// gives the entry's kind: "uid", "preinstalled", "embedded" or "url_shortcut". Any other
		// value produces no row.
		final int ReqId = FileStore.countEntries();
		final String[] ids = new String[ReqId];
		final String[] ReqIds = new String[ReqId];
		final String[] names = new String[ReqId];
		final String[] vids = new String[ReqId];
		final String[] vnames = new String[ReqId];
		FileStore.loadEntries(ids, ReqIds, names, vids, vnames);
		Apps.log(new StringBuffer().append("NUMBER OF SAVED BOUGHT GAMES: [").append(ReqId).append("]").toString());
		// j serves as a found flag in each branch, and in the uid branch also as the appNames loop
		// index.
		int j = 0;
		final Vector vNames = new Vector();
		final Vector vIndeces = new Vector();
		final Vector vImages = new Vector();
		final Vector vIds = new Vector();
		final Vector vvids = new Vector();
		final Vector vvnames = new Vector();
		Image img = null;
		// Walks from the highest index down. Each duplicate check looks only at higher indexes,
		// which were already visited, so of repeated entries only the one at the highest index
		// yields a row, and rows appear in reverse of storage order. For example, uid ids a, b, a
		// give rows for index 2 and then 1, and index 0 is skipped.
		for (int i = ids.length - 1; i >= 0; --i) {
			j = 0;
			if (ReqIds[i].equals("uid")) {
				// Uid duplicates are matched on id alone, whatever the other entry's kind. The
				// embedded and url_shortcut checks also require the same kind.
				for (int k = ids.length - 1; k > i; --k) {
					if (ids[i].equals(ids[k])) {
						j = 1;
						break;
					}
				}
				if (j != 0) {
					continue;
				}

				// A uid entry shows only if its id is in OperatorDetector.appNames. When
				// matchesEmbedded finds the paired appIds[j] among the saved vids and vnames, the
				// bought record is removed from storage and no row is made. Otherwise a type 19
				// row is added.
				for (j = 0; j < OperatorDetector.appNames.length; ++j) {
					if (ids[i].equals(OperatorDetector.appNames[j])) {
						if (EmbeddedSync.matchesEmbedded(OperatorDetector.appIds[j], ReqIds, vids, vnames)) {
							FileStore.removeBoughtEntries(ids[i]);
						} else {
							img = ContentStorage.loadBoughtIcon(ids[i]);
							vNames.addElement(names[i]);
							vIndeces.addElement(new Integer(19));
							vImages.addElement(img);
							vIds.addElement(ids[i]);
							// A null vid and vname leave resolveImages no fallback image for this
							// cell.
							vvids.addElement(null);
							vvnames.addElement(null);
							j = 1;
						}
						break;
					}
				}
				continue;
			}
			if (ReqIds[i].equals("preinstalled")) {
				for (int k = ids.length - 1; k > i; --k) {
					if (ids[i].equals(ids[k])) {
						j = 1;
						break;
					}
				}
				if (j != 0) {
					continue;
				}
				j = 0;
				// An installed preinstalled entry becomes a type 20 row carrying its vid and
				// vname. Otherwise it is matched against type 7 AppEntry items by numeric appId,
				// so ids[i] must parse as an int or parseInt throws NumberFormatException. A match
				// gives a type 47 row and also stores the loaded icon on that AppEntry. With no
				// match, no row is made.
				if (EmbeddedSync.isInstalled(vids[i], vnames[i])) {
					img = ContentStorage.loadBoughtIcon(ids[i]);
					vNames.addElement(names[i]);
					vIndeces.addElement(new Integer(20));
					vImages.addElement(img);
					vIds.addElement(ids[i]);
					vvids.addElement(vids[i]);
					vvnames.addElement(vnames[i]);
					j = 1;
				}
				if (j != 0) {
					continue;
				}
				for (int h = 0; h < AppEntry.entries.size(); ++h) {
					final AppEntry dti = (AppEntry) AppEntry.entries.elementAt(h);
					if (dti.type == 7 && dti.appId == Integer.parseInt(ids[i])) {
						img = ContentStorage.loadBoughtIcon(String.valueOf(dti.appId));
						dti.icon = img;
						vNames.addElement(names[i]);
						vIndeces.addElement(new Integer(47));
						vImages.addElement(img);
						vIds.addElement(ids[i]);
						vvids.addElement(vids[i]);
						vvnames.addElement(vnames[i]);
						j = 1;
						break;
					}
				}
				continue;
			}
			if (ReqIds[i].equals("embedded")) {
				j = 0;
				// Embedded duplicates are matched on vid, and only against later embedded entries.
				for (int k = vids.length - 1; k > i; --k) {
					if (ReqIds[k].equals("embedded") && vids[i].equals(vids[k])) {
						j = 1;
						break;
					}
				}
				// Duplicates and entries whose app is not installed are both left out.
				if (j != 0 || !EmbeddedSync.isInstalled(vids[i], vnames[i])) {
					continue;
				}
				vNames.addElement(names[i]);
				vIndeces.addElement(new Integer(20));
				// Embedded rows take their image from loadPageImage keyed by id, not from
				// loadBoughtIcon.
				vImages.addElement(ContentStorage.loadPageImage(ids[i]));
				vIds.addElement(ids[i]);
				vvids.addElement(vids[i]);
				vvnames.addElement(vnames[i]);
				continue;
			}
			if (ReqIds[i].equals("url_shortcut")) {
				j = 0;
				// Shortcut duplicates match on id among later url_shortcut entries only.
				for (int k = ids.length - 1; k > i; --k) {
					if (ReqIds[k].equals("url_shortcut") && ids[i].equals(ids[k])) {
						j = 1;
						break;
					}
				}
				if (j != 0) {
					continue;
				}
				vNames.addElement(names[i]);
				vIndeces.addElement(new Integer(46));
				// The shortcut's image is keyed by vid, and vname is stored as null. resolveImages
				// reads this pair, a non-null vid with a null vname, as a shortcut cell.
				vImages.addElement(ContentStorage.loadPageImage(vids[i]));
				vIds.addElement(ids[i]);
				vvids.addElement(vids[i]);
				vvnames.addElement(null);
			}
		}
		// Every branch appends to all six vectors together, so they share one size and index i of
		// each array belongs to one grid cell. ids receives the row type code (19, 20, 46 or 47),
		// subtitles the content id, descriptions the vid and extras the vname.
		screens[Screen.SCREEN_MY_APPS].gridPanel.labels = new String[vNames.size()];
		screens[Screen.SCREEN_MY_APPS].gridPanel.icons = new Image[vImages.size()];
		screens[Screen.SCREEN_MY_APPS].gridPanel.ids = new int[vIndeces.size()];
		screens[Screen.SCREEN_MY_APPS].gridPanel.subtitles = new String[vIds.size()];
		screens[Screen.SCREEN_MY_APPS].gridPanel.descriptions = new String[vvids.size()];
		screens[Screen.SCREEN_MY_APPS].gridPanel.extras = new String[vvnames.size()];
		for (int i = 0; i < vNames.size(); ++i) {
			screens[Screen.SCREEN_MY_APPS].gridPanel.labels[i] = (String) vNames.elementAt(i);
		}
		for (int i = 0; i < vImages.size(); ++i) {
			screens[Screen.SCREEN_MY_APPS].gridPanel.icons[i] = (Image) vImages.elementAt(i);
		}
		for (int i = 0; i < vIndeces.size(); ++i) {
			screens[Screen.SCREEN_MY_APPS].gridPanel.ids[i] = ((Integer) vIndeces.elementAt(i));
		}
		for (int i = 0; i < vIds.size(); ++i) {
			screens[Screen.SCREEN_MY_APPS].gridPanel.subtitles[i] = (String) vIds.elementAt(i);
		}
		for (int i = 0; i < vvids.size(); ++i) {
			screens[Screen.SCREEN_MY_APPS].gridPanel.descriptions[i] = (String) vvids.elementAt(i);
		}
		for (int i = 0; i < vvnames.size(); ++i) {
			screens[Screen.SCREEN_MY_APPS].gridPanel.extras[i] = (String) vvnames.elementAt(i);
		}
		rebuildEntry(Screen.SCREEN_MY_APPS);
		Apps.log("UPDATING STATE MyContents COMPLETED!");
	}

	/**
	 * Counts first and fills second, so the arrays are exactly sized. mainCategories stays index-aligned
	 * with the list rows for refreshFavoritesImages.
	 */
	public static final void updateFavoritesList() {
		int i = 0;
		// Only status 0 categories are listed here. Status 1 feeds updateSubcategoryList and
		// status 2 feeds updateSearchCategory.
		for (int j = 0; j < Sprite.categories.size(); ++j) {
			if (((Sprite) Sprite.categories.elementAt(j)).status == 0) {
				++i;
			}
		}
		screens[Screen.SCREEN_CATEGORIES].listPanel.labels = new String[i];
		screens[Screen.SCREEN_CATEGORIES].listPanel.types = new int[i];
		screens[Screen.SCREEN_CATEGORIES].listPanel.icons = new Image[i];
		mainCategories = new Sprite[i];
		int k = 0;
		for (int l = 0; l < Sprite.categories.size(); ++l) {
			if (((Sprite) Sprite.categories.elementAt(l)).status == 0) {
				mainCategories[k] = (Sprite) Sprite.categories.elementAt(l);
				screens[Screen.SCREEN_CATEGORIES].listPanel.labels[k] = ((Sprite) Sprite.categories.elementAt(l)).label;
				screens[Screen.SCREEN_CATEGORIES].listPanel.types[k] = 7;
				screens[Screen.SCREEN_CATEGORIES].listPanel.icons[k] = ((Sprite) Sprite.categories.elementAt(l)).icon;
				++k;
			}
		}
		rebuildEntry(Screen.SCREEN_CATEGORIES);
	}

	/**
	 * Copies each saved Sprite's current icon into the list slot with the same index, without
	 * rebuilding the screen. Icon changes on the Sprite objects made after updateFavoritesList
	 * built the rows then appear.
	 */
	public static final void refreshFavoritesImages() {
		if (mainCategories == null) {
			return;
		}
		// This assumes listPanel.icons still has at least mainCategories.length slots, as set by
		// updateFavoritesList.
		for (int i = 0; i < mainCategories.length; ++i) {
			screens[Screen.SCREEN_CATEGORIES].listPanel.icons[i] = mainCategories[i].icon;
		}
	}

	/**
	 * Does nothing while no category is selected, leaving the previous list in place. Otherwise it
	 * lists the status 1 sprites whose parentId matches as type 13 rows, with the category label
	 * as the screen title.
	 */
	public static final void updateSubcategoryList() {
		if (Screen.selectedCategory == null) {
			return;
		}
		int i = 0;
		int j = 0;
		for (j = 0; j < Sprite.categories.size(); ++j) {
			if (((Sprite) Sprite.categories.elementAt(j)).status == 1) {
				// A sprite belongs to this sublist when its parentId equals the selected category's id.
				// The same test must be used in both passes or the arrays will be the wrong size.
				if (((Sprite) Sprite.categories.elementAt(j)).parentId == Screen.selectedCategory.id) {
					++i;
				}
			}
		}
		screens[Screen.SCREEN_SUBCATEGORIES].title = Screen.selectedCategory.label;
		// subcategories keeps the same order as the rows, for refreshSubcategoryImages.
		subcategories = new Sprite[i];
		int k = 0;
		screens[Screen.SCREEN_SUBCATEGORIES].listPanel.labels = new String[i];
		screens[Screen.SCREEN_SUBCATEGORIES].listPanel.types = new int[i];
		screens[Screen.SCREEN_SUBCATEGORIES].listPanel.icons = new Image[i];
		for (j = 0; j < Sprite.categories.size(); ++j) {
			if (((Sprite) Sprite.categories.elementAt(j)).status == 1) {
				if (((Sprite) Sprite.categories.elementAt(j)).parentId == Screen.selectedCategory.id) {
					subcategories[k] = (Sprite) Sprite.categories.elementAt(j);
					screens[Screen.SCREEN_SUBCATEGORIES].listPanel.labels[k] = ((Sprite) Sprite.categories.elementAt(j)).label;
					screens[Screen.SCREEN_SUBCATEGORIES].listPanel.types[k] = 13;
					screens[Screen.SCREEN_SUBCATEGORIES].listPanel.icons[k] = ((Sprite) Sprite.categories.elementAt(j)).icon;
					++k;
				}
			}
		}
		rebuildEntry(Screen.SCREEN_SUBCATEGORIES);
	}

	/**
	 * The same index-aligned icon copy as refreshFavoritesImages, for the subcategory list, and a
	 * no-op until updateSubcategoryList has run.
	 */
	public static final void refreshSubcategoryImages() {
		if (subcategories == null) {
			return;
		}
		for (int i = 0; i < subcategories.length; ++i) {
			screens[Screen.SCREEN_SUBCATEGORIES].listPanel.icons[i] = subcategories[i].icon;
		}
	}

	/**
	 * u selects the listing and which loaded counter is checked: for 2, 3 and 4, defaultLoaded,
	 * azLoaded and rankingLoaded are compared with contentCount, and for 5, freeLoaded with
	 * freeCount. Only entries of type u in the selected subcategory become type 11 rows.
	 * selectedSubcategory is read without a null check, so it must be set first.
	 */
	public static final void updateCategory(final int u) {
		screens[Screen.SCREEN_CATEGORY_CONTENTS].title = selectedSubcategory.label;
		int i = 0;
		for (int idx = 0; idx < AppEntry.entries.size(); ++idx) {
			if (((AppEntry) AppEntry.entries.elementAt(idx)).category == selectedSubcategory.id) {
				if (((AppEntry) AppEntry.entries.elementAt(idx)).type == u) {
					i++;
				}
			}
		}
		// categoryEntries is sized before the optional "more" row is counted. Its length is therefore the
		// number of real rows, and refreshCategoryImages never overwrites the "more" icon.
		categoryEntries = new AppEntry[i];
		int j = 0;
		// one extra row for the "more" entry when further items can be loaded
		if (i > 0) {
			// Example: three matching entries with u 3, azLoaded 3 and contentCount 10 give four
			// slots, the last one for the more row. An empty listing never gets a more row, and
			// neither does any u outside 2 to 5.
			if ((u == 2 && selectedSubcategory.defaultLoaded < selectedSubcategory.contentCount) || (u == 3 && selectedSubcategory.azLoaded < selectedSubcategory.contentCount) || (u == 4 && selectedSubcategory.rankingLoaded < selectedSubcategory.contentCount) || (u == 5 && selectedSubcategory.freeLoaded < selectedSubcategory.freeCount)) {
				i++;
			}
		}
		screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.labels = new String[i];
		screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.subtitles = new String[i];
		screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.types = new int[i];
		screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.icons = new Image[i];
		screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.ratings = new int[i];
		for (int idx = 0; idx < AppEntry.entries.size(); ++idx) {
			if (((AppEntry) AppEntry.entries.elementAt(idx)).category == selectedSubcategory.id) {
				if (((AppEntry) AppEntry.entries.elementAt(idx)).type == u) {
					categoryEntries[j] = (AppEntry) AppEntry.entries.elementAt(idx);
					screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.labels[j] = ((AppEntry) AppEntry.entries.elementAt(idx)).title;
					screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.subtitles[j] = TextLayout.formatScaled(((AppEntry) AppEntry.entries.elementAt(idx)).price, ConfigStrings.getString(89), ((AppEntry) AppEntry.entries.elementAt(idx)).currency);
					screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.types[j] = 11;
					screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.icons[j] = ((AppEntry) AppEntry.entries.elementAt(idx)).icon;
					// The rating is 10 * voteSum / voteCount in integer arithmetic, e.g. voteSum 7
					// and voteCount 20 give 70 / 20 = 3. A voteCount of zero or less gives 0 and avoids
					// division by zero.
					screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.ratings[j] = (((AppEntry) AppEntry.entries.elementAt(idx)).voteCount <= 0) ? 0
					    : (10 * ((AppEntry) AppEntry.entries.elementAt(idx)).voteSum / ((AppEntry) AppEntry.entries.elementAt(idx)).voteCount);
					j++;
				}
			}
		}
		// A positive labels length means at least one real row was counted. The condition below
		// matches the sizing test, so j, now the real row count, indexes the spare slot.
		if (screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.labels.length > 0) {
			if ((u == 2 && selectedSubcategory.defaultLoaded < selectedSubcategory.contentCount) || (u == 3 && selectedSubcategory.azLoaded < selectedSubcategory.contentCount) || (u == 4 && selectedSubcategory.rankingLoaded < selectedSubcategory.contentCount) || (u == 5 && selectedSubcategory.freeLoaded < selectedSubcategory.freeCount)) {
				final String s = ListPanel.moreLabel(selectedSubcategory, u);
				screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.labels[j] = s;
				screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.subtitles[j] = "";
				screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.icons[j] = Icons.getIcon(14);
				screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.ratings[j] = -1;
				// The more row's type tells which listing it continues: 26, 27, 28 or 29 for u 2
				// to 5. Its rating of -1 and icon 14 set it apart from real rows.
				switch (u) {
				case 2:
					screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.types[j] = 26;
					break;
				case 3:
					screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.types[j] = 27;
					break;
				case 4:
					screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.types[j] = 28;
					break;
				case 5:
					screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.types[j] = 29;
					break;
				default:
					break;
				}
			}
		}
		rebuildEntry(Screen.SCREEN_CATEGORY_CONTENTS);
	}

	/**
	 * Returns early until updateCategory has run once, then copies each saved entry's icon into
	 * its row.
	 */
	public static final void refreshCategoryImages() {
		if (categoryEntries == null) {
			return;
		}
		for (int i = 0; i < categoryEntries.length; ++i) {
			screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.icons[i] = categoryEntries[i].icon;
		}
	}

	/**
	 * Lists every type 1 entry, in AppEntry.entries order, as a type 10 row. A type 25 more row is
	 * added while Sprite.hotLoaded is below Sprite.hotTotal and at least one real row exists.
	 */
	public static final void updateRecentItems() {
		int i = 0;
		for (int idx = 0; idx < AppEntry.entries.size(); ++idx) {
			if (((AppEntry) AppEntry.entries.elementAt(idx)).type == 1) {
				i++;
			}
		}
		int j = 0;
		// hotEntries holds only the real rows. The optional "more" row added below has no AppEntry.
		Screen.hotEntries = new AppEntry[i];
		if (i > 0) {
			if (Sprite.hotLoaded < Sprite.hotTotal) {
				i++;
			}
		}
		screens[Screen.SCREEN_WHATS_HOT].listPanel.labels = new String[i];
		screens[Screen.SCREEN_WHATS_HOT].listPanel.subtitles = new String[i];
		screens[Screen.SCREEN_WHATS_HOT].listPanel.types = new int[i];
		screens[Screen.SCREEN_WHATS_HOT].listPanel.icons = new Image[i];
		screens[Screen.SCREEN_WHATS_HOT].listPanel.ratings = new int[i];
		for (int idx = 0; idx < AppEntry.entries.size(); ++idx) {
			if (((AppEntry) AppEntry.entries.elementAt(idx)).type == 1) {
				Screen.hotEntries[j] = (AppEntry) AppEntry.entries.elementAt(idx);
				screens[Screen.SCREEN_WHATS_HOT].listPanel.labels[j] = ((AppEntry) AppEntry.entries.elementAt(idx)).title;
				screens[Screen.SCREEN_WHATS_HOT].listPanel.subtitles[j] = TextLayout.formatScaled(((AppEntry) AppEntry.entries.elementAt(idx)).price, ConfigStrings.getString(89), ((AppEntry) AppEntry.entries.elementAt(idx)).currency);
				screens[Screen.SCREEN_WHATS_HOT].listPanel.types[j] = 10;
				screens[Screen.SCREEN_WHATS_HOT].listPanel.icons[j] = ((AppEntry) AppEntry.entries.elementAt(idx)).icon;
				screens[Screen.SCREEN_WHATS_HOT].listPanel.ratings[j] = (((AppEntry) AppEntry.entries.elementAt(idx)).voteCount <= 0) ? 0
				    : (10 * ((AppEntry) AppEntry.entries.elementAt(idx)).voteSum / ((AppEntry) AppEntry.entries.elementAt(idx)).voteCount);
				j++;
			}
		}
		// i already includes the more row here, so the test holds exactly when there were real
		// rows, and j, their count, points at the spare slot.
		if (i > 0) {
			if (Sprite.hotLoaded < Sprite.hotTotal) {
				final String s = ListPanel.moreLabel((Sprite) null, 1);
				screens[Screen.SCREEN_WHATS_HOT].listPanel.labels[j] = s;
				screens[Screen.SCREEN_WHATS_HOT].listPanel.subtitles[j] = "";
				screens[Screen.SCREEN_WHATS_HOT].listPanel.icons[j] = Icons.getIcon(14);
				screens[Screen.SCREEN_WHATS_HOT].listPanel.ratings[j] = -1;
				screens[Screen.SCREEN_WHATS_HOT].listPanel.types[j] = 25;
			}
		}
		rebuildEntry(Screen.SCREEN_WHATS_HOT);
	}

	/**
	 * Returns early until updateRecentItems has run; otherwise copies the hotEntries icons into
	 * the real rows.
	 */
	public static final void refreshRecentImages() {
		if (hotEntries == null) {
			return;
		}
		for (int i = 0; i < hotEntries.length; ++i) {
			screens[Screen.SCREEN_WHATS_HOT].listPanel.icons[i] = hotEntries[i].icon;
		}
	}

	/**
	 * AppEntry.loadState gives the screen the detail view was opened from: 0 the hot list, 1 the
	 * category contents, 2 the search results, 3 the my-apps grid. The list's selectedIndex must
	 * point at a real row, since the saved entry arrays have no slot for the more row. With no
	 * type 7 match in case 3, or with any other loadState, AppEntry.current keeps its previous
	 * value, and it must be non-null for the code after the switch.
	 */
	public static final void updateDetailScreen() {
		switch (AppEntry.loadState) {
		case 0:
			AppEntry.current = hotEntries[screens[Screen.SCREEN_WHATS_HOT].listPanel.selectedIndex];
			screens[Screen.SCREEN_DETAIL].title = ConfigStrings.getString(93);
			break;
		case 1:
			AppEntry.current = categoryEntries[screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.selectedIndex];
			screens[Screen.SCREEN_DETAIL].title = selectedSubcategory.label;
			break;
		case 2:
			AppEntry.current = searchEntries[screens[Screen.SCREEN_SEARCH_RESULTS].listPanel.selectedIndex];
			screens[Screen.SCREEN_DETAIL].title = selectedSearchCategory.label;
			break;
		case 3:
			// The selected grid cell's subtitle holds the content id written by updateMyContents,
			// parsed here as the appId to match.
			final int j = Integer.parseInt(screens[Screen.SCREEN_MY_APPS].gridPanel.subtitles[screens[Screen.SCREEN_MY_APPS].gridPanel.getSelectedIndex()]);
			for (int idx = 0; idx < AppEntry.entries.size(); ++idx) {
				final AppEntry dti = (AppEntry) AppEntry.entries.elementAt(idx);
				if (dti.type == 7 && dti.appId == j) {
					AppEntry.current = dti;
					break;
				}
			}
			screens[Screen.SCREEN_DETAIL].title = "";
			break;
		default:
			break;
		}
		screens[Screen.SCREEN_DETAIL].textPanel.title = AppEntry.current.description;
		// itemLabels and itemActions must have the same length: 3 rows when userVote is 0,
		// otherwise 2.
		screens[Screen.SCREEN_DETAIL].textPanel.itemLabels = new String[(AppEntry.current.userVote == 0) ? 3 : 2];
		// The first row's label is string 83 for a free entry (price 0) and string 82 otherwise;
		// its action stays 17 either way.
		if (AppEntry.current.price == 0) {
			screens[Screen.SCREEN_DETAIL].textPanel.itemLabels[0] = ConfigStrings.getString(83);
		} else {
			screens[Screen.SCREEN_DETAIL].textPanel.itemLabels[0] = ConfigStrings.getString(82);
		}
		screens[Screen.SCREEN_DETAIL].textPanel.itemLabels[1] = ConfigStrings.getString(84);
		if (AppEntry.current.userVote == 0) {
			screens[Screen.SCREEN_DETAIL].textPanel.itemLabels[2] = ConfigStrings.getString(85);
		}
		// Actions line up with labels by index: 17 and 21, plus 22 only when userVote is 0.
		screens[Screen.SCREEN_DETAIL].textPanel.itemActions = new int[(AppEntry.current.userVote == 0) ? 3 : 2];
		screens[Screen.SCREEN_DETAIL].textPanel.itemActions[0] = 17;
		screens[Screen.SCREEN_DETAIL].textPanel.itemActions[1] = 21;
		if (AppEntry.current.userVote == 0) {
			screens[Screen.SCREEN_DETAIL].textPanel.itemActions[2] = 22;
		}
		// initItemBar runs on the old screen's panel after both arrays are set and before the
		// screen is rebuilt from its fields.
		screens[Screen.SCREEN_DETAIL].textPanel.initItemBar();
		rebuildEntry(Screen.SCREEN_DETAIL);
	}

	/**
	 * Points the screenshot screen at the current entry's title and screenshots, then rebuilds it.
	 */
	public static final void updateTitle() {
		screens[Screen.SCREEN_SCREENSHOTS].textPanel.description = AppEntry.current.title;
		screens[Screen.SCREEN_SCREENSHOTS].textPanel.images = AppEntry.current.screenshots;
		rebuildEntry(Screen.SCREEN_SCREENSHOTS);
	}

	/**
	 * Sets only the screenshot images and skips rebuildEntry, so unlike updateTitle no new Screen
	 * is made.
	 */
	public static final void updateSecondaryField() {
		screens[Screen.SCREEN_SCREENSHOTS].textPanel.images = AppEntry.current.screenshots;
	}

	/**
	 * Puts string 3 into the roaming-refused screen's text panel and rebuilds that screen.
	 */
	public static final void clearDescription() {
		final StringBuffer sb = new StringBuffer(ConfigStrings.getString(3));
		screens[Screen.SCREEN_ROAMING_REFUSED].textPanel.title = sb.toString();
		rebuildEntry(Screen.SCREEN_ROAMING_REFUSED);
	}

	public static final void updateDescription() {
		// The {contentname} placeholder in the locale text is replaced with the current entry's
		// title.
		String sb = Utils.replaceDelimiter(LocaleSelector.localeName, "{contentname}", AppEntry.current.title);
		// The secondary text is appended after a blank line only for addData 1, and only while
		// menu items exist.
		if (AppEntry.current.addData == 1 && MenuItem.items.length > 0) {
			final String str = LocaleSelector.secondaryLocale;
			sb = new StringBuffer().append(sb).append("\n\n").append(str).toString();
		}
		screens[Screen.SCREEN_CONFIRM].textPanel.title = sb;
		rebuildEntry(Screen.SCREEN_CONFIRM);
	}

	public static final void updateSearchCategory() {
		// The title is string 70, a space, then the last message in double quotes. For example, a
		// last message of chess gives string 70 followed by a space and "chess" with its quotes.
		final StringBuffer sb = new StringBuffer(ConfigStrings.getString(70));
		sb.append(" ");
		sb.append("\"");
		sb.append(AppEntry.lastMessage);
		sb.append("\"");
		screens[Screen.SCREEN_SEARCH_CATEGORIES].title = sb.toString();
		int i = 0;
		// Each status 2 sprite becomes a type 37 row, and searchCategories keeps them in row order
		// for refreshSearchImages.
		for (int idx = 0; idx < Sprite.categories.size(); ++idx) {
			if (((Sprite) Sprite.categories.elementAt(idx)).status == 2) {
				i++;
			}
		}
		screens[Screen.SCREEN_SEARCH_CATEGORIES].listPanel.labels = new String[i];
		screens[Screen.SCREEN_SEARCH_CATEGORIES].listPanel.types = new int[i];
		screens[Screen.SCREEN_SEARCH_CATEGORIES].listPanel.icons = new Image[i];
		int j = 0;
		searchCategories = new Sprite[i];
		for (int idx = 0; idx < Sprite.categories.size(); ++idx) {
			if (((Sprite) Sprite.categories.elementAt(idx)).status == 2) {
				searchCategories[j] = (Sprite) Sprite.categories.elementAt(idx);
				final StringBuffer sb2 = new StringBuffer();
				// The row label is the category's contentCount followed by its label, e.g. 12 and Puzzle
				// give "12 Puzzle".
				sb2.append(((Sprite) Sprite.categories.elementAt(idx)).contentCount);
				sb2.append(" ");
				sb2.append(((Sprite) Sprite.categories.elementAt(idx)).label);
				screens[Screen.SCREEN_SEARCH_CATEGORIES].listPanel.labels[j] = sb2.toString();
				screens[Screen.SCREEN_SEARCH_CATEGORIES].listPanel.types[j] = 37;
				screens[Screen.SCREEN_SEARCH_CATEGORIES].listPanel.icons[j] = ((Sprite) Sprite.categories.elementAt(idx)).icon;
				++j;
			}
		}
		rebuildEntry(Screen.SCREEN_SEARCH_CATEGORIES);
	}

	/**
	 * An index-aligned icon copy for the search category list; refreshAll does not call it.
	 */
	public static final void refreshSearchImages() {
		if (searchCategories == null) {
			return;
		}
		for (int i = 0; i < searchCategories.length; ++i) {
			screens[Screen.SCREEN_SEARCH_CATEGORIES].listPanel.icons[i] = searchCategories[i].icon;
		}
	}

	/**
	 * Lists the type 6 entries of selectedSearchCategory as type 12 rows; selectedSearchCategory
	 * must be non-null. searchEntries holds them in row order for updateDetailScreen and
	 * refreshSearchCategoryImages.
	 */
	public static final void updateSearchCategoryContent() {
		Apps.log("UpdateStateSearchCategoryContent 1.0");
		screens[Screen.SCREEN_SEARCH_RESULTS].title = selectedSearchCategory.label;
		int j = 0;
		for (int idx = 0; idx < AppEntry.entries.size(); ++idx) {
			if (((AppEntry) AppEntry.entries.elementAt(idx)).category == selectedSearchCategory.id) {
				if (((AppEntry) AppEntry.entries.elementAt(idx)).type == 6) {
					j++;
				}
			}
		}
		searchEntries = new AppEntry[j];
		int k = 0;
		if (j > 0) {
			// The "more" row is appended only when real rows exist and defaultLoaded is below contentCount. The
			// same test guards the fill below.
			if (selectedSearchCategory.defaultLoaded < selectedSearchCategory.contentCount) {
				j++;
			}
		}
		screens[Screen.SCREEN_SEARCH_RESULTS].listPanel.labels = new String[j];
		screens[Screen.SCREEN_SEARCH_RESULTS].listPanel.subtitles = new String[j];
		screens[Screen.SCREEN_SEARCH_RESULTS].listPanel.types = new int[j];
		screens[Screen.SCREEN_SEARCH_RESULTS].listPanel.icons = new Image[j];
		screens[Screen.SCREEN_SEARCH_RESULTS].listPanel.ratings = new int[j];
		for (int idx = 0; idx < AppEntry.entries.size(); ++idx) {
			if (((AppEntry) AppEntry.entries.elementAt(idx)).category == selectedSearchCategory.id) {
				if (((AppEntry) AppEntry.entries.elementAt(idx)).type == 6) {
					searchEntries[k] = (AppEntry) AppEntry.entries.elementAt(idx);
					screens[Screen.SCREEN_SEARCH_RESULTS].listPanel.labels[k] = ((AppEntry) AppEntry.entries.elementAt(idx)).title;
					screens[Screen.SCREEN_SEARCH_RESULTS].listPanel.subtitles[k] = TextLayout.formatScaled(((AppEntry) AppEntry.entries.elementAt(idx)).price, ConfigStrings.getString(89), ((AppEntry) AppEntry.entries.elementAt(idx)).currency);
					screens[Screen.SCREEN_SEARCH_RESULTS].listPanel.types[k] = 12;
					screens[Screen.SCREEN_SEARCH_RESULTS].listPanel.icons[k] = ((AppEntry) AppEntry.entries.elementAt(idx)).icon;
					screens[Screen.SCREEN_SEARCH_RESULTS].listPanel.ratings[k] = (((AppEntry) AppEntry.entries.elementAt(idx)).voteCount <= 0) ? 0
					    : (10 * ((AppEntry) AppEntry.entries.elementAt(idx)).voteSum / ((AppEntry) AppEntry.entries.elementAt(idx)).voteCount);
					k++;
				}
			}
		}
		// A positive length means real rows were counted, so k, their count, is the spare slot.
		// The more row gets type 36, rating -1 and icon 14.
		if (screens[Screen.SCREEN_SEARCH_RESULTS].listPanel.labels.length > 0) {
			if (selectedSearchCategory.defaultLoaded < selectedSearchCategory.contentCount) {
				final String s = ListPanel.moreLabel(selectedSearchCategory, 6);
				screens[Screen.SCREEN_SEARCH_RESULTS].listPanel.labels[k] = s;
				screens[Screen.SCREEN_SEARCH_RESULTS].listPanel.subtitles[k] = "";
				screens[Screen.SCREEN_SEARCH_RESULTS].listPanel.icons[k] = Icons.getIcon(14);
				screens[Screen.SCREEN_SEARCH_RESULTS].listPanel.ratings[k] = -1;
				screens[Screen.SCREEN_SEARCH_RESULTS].listPanel.types[k] = 36;
			}
		}
		rebuildEntry(Screen.SCREEN_SEARCH_RESULTS);
	}

	public static final void refreshSearchCategoryImages() {
		if (searchEntries == null) {
			return;
		}
		for (int i = 0; i < searchEntries.length; ++i) {
			screens[Screen.SCREEN_SEARCH_RESULTS].listPanel.icons[i] = searchEntries[i].icon;
		}
	}

	/**
	 * Fills in grid icons that are still icon 14, compared by reference. A cell whose subtitle
	 * equals the string form of some entry's appId, of any type, takes that entry's icon. With no
	 * such entry, a cell with a vid and no vname loads a page image by vid, and a cell with both
	 * loads one by content id. A cell with neither keeps icon 14.
	 */
	public static final void resolveImages() {
		// Uses the subtitles length for all grid arrays, relying on updateMyContents having sized
		// them alike.
		for (int i = 0; i < Screen.screens[Screen.SCREEN_MY_APPS].gridPanel.subtitles.length; ++i) {
			if (Screen.screens[Screen.SCREEN_MY_APPS].gridPanel.icons[i] == Icons.getIcon(14)) {
				int k;
				for (k = 0; k < AppEntry.entries.size(); ++k) {
					final AppEntry dti = (AppEntry) AppEntry.entries.elementAt(k);
					if (String.valueOf(dti.appId).equals(Screen.screens[Screen.SCREEN_MY_APPS].gridPanel.subtitles[i])) {
						Screen.screens[Screen.SCREEN_MY_APPS].gridPanel.icons[i] = dti.icon;
						break;
					}
				}
				// no matching entry: fall back to a stored image
				if (k >= AppEntry.entries.size()) {
					if (Screen.screens[Screen.SCREEN_MY_APPS].gridPanel.descriptions[i] != null && Screen.screens[Screen.SCREEN_MY_APPS].gridPanel.extras[i] == null) {
						Screen.screens[Screen.SCREEN_MY_APPS].gridPanel.icons[i] = ContentStorage.loadPageImage(Screen.screens[Screen.SCREEN_MY_APPS].gridPanel.descriptions[i]);
					} else if (Screen.screens[Screen.SCREEN_MY_APPS].gridPanel.descriptions[i] != null && Screen.screens[Screen.SCREEN_MY_APPS].gridPanel.extras[i] != null) {
						Screen.screens[Screen.SCREEN_MY_APPS].gridPanel.icons[i] = ContentStorage.loadPageImage(Screen.screens[Screen.SCREEN_MY_APPS].gridPanel.subtitles[i]);
					}
				}
			}
		}
	}

	/**
	 * Shows LocaleSelector.tertiaryLocale as the terms text and rebuilds that screen.
	 */
	public static final void updateInfoText() {
		screens[Screen.SCREEN_TERMS].textPanel.title = LocaleSelector.tertiaryLocale;
		rebuildEntry(Screen.SCREEN_TERMS);
	}

	/**
	 * Re-copies icons into the hot, category-contents and search-results lists and resolves the
	 * grid placeholders. The favorites, subcategory and search-category lists are not refreshed
	 * here.
	 */
	public static final void refreshAll() {
		refreshRecentImages();
		refreshCategoryImages();
		refreshSearchCategoryImages();
		resolveImages();
	}

}
