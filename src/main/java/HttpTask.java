/*
 * Runs content downloads as threads drawn from one shared static queue. enqueue adds a task and
 * re-sorts the waiting tasks by priority and the current screen. processQueue drops finished tasks
 * and starts waiting ones in queue order, at most five running at once. Each run picks a
 * ContentStorage load by type2 and either marks itself completed or hands off to a TaskWorker.
 * requeue and retryFailed clear the started flag so processQueue runs the task again as a fresh
 * copy.
 */
import java.util.Vector;

class HttpTask extends Thread {

    /**
     * Parallel to gateFlags: type[j] counts as relevant only while gateFlags[j] is the current
     * screen. Both arrays must keep the same length of 16.
     */
    public static final int[] type = new int[]{
        2, 0, 1, 18, 19,
        3, 10, 12, 15, 11,
        17, 16, 13, 14, 26,
        23
    };

    public static final int[] gateFlags = new int[]{
        Screen.SCREEN_CATEGORY_CONTENTS,
        Screen.SCREEN_CATEGORIES, Screen.SCREEN_SUBCATEGORIES,
        Screen.SCREEN_SEARCH_CATEGORIES, Screen.SCREEN_SEARCH_RESULTS,
        Screen.SCREEN_WHATS_HOT,
        Screen.SCREEN_SUBCATEGORIES, Screen.SCREEN_CATEGORY_CONTENTS, Screen.SCREEN_SCREENSHOTS,
        Screen.SCREEN_CATEGORIES, Screen.SCREEN_SEARCH_CATEGORIES, Screen.SCREEN_SEARCH_RESULTS,
        Screen.SCREEN_WHATS_HOT, Screen.SCREEN_WHATS_HOT,
        Screen.SCREEN_MY_APPS, Screen.SCREEN_MY_APPS
    };

    /**
     * Tasks of these types go first among waiting tasks in reorderQueue whatever the current
     * screen, since this check comes before the screen checks.
     */
    public static final int[] priorityTypes = {
        27, 21, 7, 6, 8,
        9, 22, 24, 25, 20
    };

    /**
     * Among waiting tasks that match the current screen, these types form the second bucket in
     * reorderQueue, ahead of focused and other screen tasks.
     */
    public static final int[] queuedTypes = new int[]{
        2, 0, 1, 18, 19, 3
    };

    /**
     * Shared by every task; reorderQueue keeps started tasks at the front, and tasks leave only
     * through processQueue or clearQueue.
     */
    public static Vector queue = new Vector();
    /**
     * Selects the ContentStorage load in run and the bucket in reorderQueue.
     */
    public int type2 = 0;
    public int mode = 0;
    public String target = null;
    public int index = 0;
    public AppEntry request = null;
    public Sprite store = null;
    public int pageIndex = 0;
    /**
     * requeue allows a reset only while the incremented count is at most 5.
     */
    public int attempts = 0;
    /**
     * retryFailed requeues only tasks with this set; requeue clears it.
     */
    protected boolean needsRetry = false;
    /**
     * Set by processQueue once start returns and cleared by requeue; countStarted counts it toward
     * the limit of five, and reorderQueue leaves tasks with it in place.
     */
    private boolean started = false;
    /**
     * processQueue removes a task only once this is set and its threads have ended; run sets it
     * when the load succeeds.
     */
    protected boolean completed = false;
    public byte[] payload = null;
    /**
     * Started by run when the load fails; processQueue waits for it to end before removing the
     * task.
     */
    public TaskWorker verifier = null;

    public HttpTask(int type2, int mode, String target, int index, AppEntry request, Sprite store, int pageIndex, int attempts) {
        this.type2 = type2;
        this.mode = mode;
        this.target = target;
        this.index = index;
        this.request = request;
        this.store = store;
        this.pageIndex = pageIndex;
        this.attempts = attempts;
    }

    // Not synchronized on the task: processQueue holds the class lock while Thread.start takes
    // the task's, so holding the task's while reorderQueue waits for the class lock deadlocks.
    public final void enqueue() {
        queue.addElement(this);
        reorderQueue();
        logQueue();
    }

    public final void requeue(boolean ignoreLimit) {
        // With ignoreLimit the count is untouched because of the short-circuit; otherwise a task
        // built with attempts 0 is reset on the first five calls, and the sixth raises it to 6 and
        // leaves the task as is.
        if (ignoreLimit || ++this.attempts <= 5) {
            Apps.log(new StringBuffer().append("re-enqueuing task .. [").append(this.type2).append("] .. attempt is [").append(this.attempts).append("] - ignore limit: [").append(ignoreLimit).append("]").toString());
            // Clearing started makes processQueue pick the task up again; since this thread has
            // already been started, start throws there and processQueue puts in a copy carrying
            // the same attempts.
            this.started = false;
            this.needsRetry = false;
        }
    }

    /**
     * Uses ignoreLimit, so these retries neither check nor raise attempts.
     */
    public static final void retryFailed() {
        for (int i = 0; i < queue.size(); ++i) {
            HttpTask task = (HttpTask) queue.elementAt(i);
            if (task.needsRetry) {
                task.requeue(true);
            }
        }

    }

    /**
     * Only empties the vector; threads already started keep running.
     */
    public static final void clearQueue() {
        queue.removeAllElements();
    }

    public static final synchronized void processQueue() {
        // Synchronized like reorderQueue, which other threads run while this walks the queue.
        // Walks backwards so removals don't shift entries not yet visited. A task leaves only when
        // it is completed and both its own thread and any verifier thread have ended.
        for (int i = queue.size() - 1; i >= 0; --i) {
            HttpTask task = (HttpTask) queue.elementAt(i);
            if (task.completed && !task.isAlive() && (task.verifier == null || !task.verifier.isAlive())) {
                queue.removeElementAt(i);
            }
        }

        // At most 5 tasks run at the same time
        byte maxRunning = 5;
        // For example, with 3 started tasks still queued and 4 waiting, two slots are free and the
        // first two waiting tasks in queue order start.
        int freeSlots = maxRunning - countStarted();

    nextSlot:
        while (freeSlots > 0) {
            for (int j = 0; j < queue.size(); ++j) {
                if (!((HttpTask) queue.elementAt(j)).started) {
                    try {
                        ((HttpTask) queue.elementAt(j)).start();
                        ((HttpTask) queue.elementAt(j)).started = true;
                        --freeSlots;
                        // Restarts the scan from the front, so each free slot goes to the earliest
                        // waiting task.
                        continue nextSlot;
                    } catch (Exception e) {
                        // A thread cannot be started twice, so a fresh copy takes its place
                        HttpTask failed = (HttpTask) queue.elementAt(j);
                        // The copy keeps every constructor argument, including attempts, with
                        // started, completed and needsRetry false; the scan resumes after index j,
                        // so the copy waits for a later scan or call.
                        HttpTask replacement = new HttpTask(failed.type2, failed.mode, failed.target, failed.index, failed.request, failed.store, failed.pageIndex, failed.attempts);
                        queue.removeElementAt(j);
                        queue.insertElementAt(replacement, j);
                    }
                }
            }
            // Reached when a whole scan finds no waiting task, even with slots still free.
            break;
        }

    }

    /**
     * Includes finished tasks that processQueue has not yet removed.
     */
    private static final int countStarted() {
        int count = 0;

        for (int i = 0; i < queue.size(); ++i) {
            if (((HttpTask) queue.elementAt(i)).started) {
                ++count;
            }
        }

        return count;
    }

    public final void run() {
        Apps.log(new StringBuffer().append("PERFORM HTTP QUEUE TASK [").append(this.type2).append("]").toString());
        boolean result = false;
        // Types without a case here, such as 22 and 24, leave result false and so hand off to a
        // TaskWorker.
        switch (this.type2) {
            case 0:
                result = ContentStorage.loadMainCategories();
                break;
            case 1:
                result = ContentStorage.loadMainCategory(this.store);
                break;
            case 2:
                // Loads pages while the call reports success; result is true if at least the first
                // call succeeded.
                while (ContentStorage.loadCategoryContent(this.store, this.pageIndex)) {
                    result = true;
                }
                break;
            case 3:
                while (ContentStorage.loadSpecialContents()) {
                    result = true;
                }
                break;
            case 8:
                result = ContentStorage.loadDataPackages();
                break;
            case 9:
                result = ContentStorage.loadTexts();
                break;
            case 10:
                result = ContentStorage.loadCategoryIcon(this.store);
                break;
            case 11:
                result = ContentStorage.loadCategoryIcon(this.store);
                break;
            case 12:
                result = ContentStorage.loadContentIcon(this.request);
                break;
            case 13:
                result = ContentStorage.loadContentIcon(this.request);
                break;
            case 14:
                result = ContentStorage.loadContentHottest(this.request);
                break;
            case 15:
                result = ContentStorage.loadContentScreenshot(this.request, this.index);
                break;
            case 16:
                result = ContentStorage.loadContentIcon(this.request);
                break;
            case 17:
                result = ContentStorage.loadCategoryIcon(this.store);
                break;
            case 20:
                // Succeeds when the loaded bought icon is not the very object returned by
                // Icons.getIcon(14).
                result = Icons.getIcon(14) != ContentStorage.loadBoughtIcon(String.valueOf(this.request.appId));
                break;
            case 21:
                // The texts load runs only if the data packages load succeeded.
                result = ContentStorage.loadDataPackages() && ContentStorage.loadTexts();
                break;
            case 23:
                result = ContentStorage.loadContentIcon(this.request);
                break;
            default:
                break;
        }

        if (result) {
            Apps.log("Can be cached? YES");
            this.completed = true;
        } else {
            Apps.log("Can be cached? NO");
            // completed stays false, so processQueue keeps the task queued at least until this
            // worker ends.
            this.verifier = new TaskWorker(this);
            this.verifier.start();
        }

    }

    // Sorts the tasks not yet started: priority types first, then those relevant to the current screen, then the rest
    public static final synchronized void reorderQueue() {
        // Started tasks stay at the front in their order. Waiting tasks are taken out and appended
        // in five buckets: priority, screen list types, focused, other screen matches, background.
        // Order within each bucket is kept. For example, on SCREEN_CATEGORIES the waiting types [26, 0,
        // 9] become [9, 0, 26].
        Vector priorityTasks = new Vector();
        Vector screenListTasks = new Vector();
        Vector focusedTasks = new Vector();
        Vector screenTasks = new Vector();
        Vector backgroundTasks = new Vector();

        int i;
        for (i = 0; i < queue.size(); ++i) {
            HttpTask task = (HttpTask) queue.elementAt(i);
            if (!task.started) {
                byte isPriority = 0;

                int j;
                for (j = 0; j < priorityTypes.length; ++j) {
                    if (task.type2 == priorityTypes[j]) {
                        isPriority = 1;
                        break;
                    }
                }

                if (isPriority != 0) {
                    priorityTasks.addElement(task);
                } else {
                    byte matchesScreen = 0;

                    for (j = 0; j < type.length; ++j) {
                        if (task.type2 == type[j] && Screen.isCurrentScreen(gateFlags[j])) {
                            matchesScreen = 1;
                            break;
                        }
                    }

                    if (matchesScreen != 0) {
                        byte isListType = 0;

                        for (int k = 0; k < queuedTypes.length; ++k) {
                            if (task.type2 == queuedTypes[k]) {
                                isListType = 1;
                                break;
                            }
                        }

                        if (isListType != 0) {
                            screenListTasks.addElement(task);
                        } else if ((task.type2 != 10 || !Screen.isCurrentScreen(Screen.SCREEN_SUBCATEGORIES) || Screen.selectedCategory.id != task.store.parentId) && (task.type2 != 12 || !Screen.isCurrentScreen(Screen.SCREEN_CATEGORY_CONTENTS) || !Utils.containsObject(Screen.categoryEntries, task.request)) && (task.type2 != 16 || !Screen.isCurrentScreen(Screen.SCREEN_SEARCH_RESULTS) || !Utils.containsObject(Screen.searchEntries, task.request)) && (task.type2 != 23 || !Screen.isCurrentScreen(Screen.SCREEN_MY_APPS))) {
                            screenTasks.addElement(task);
                        } else {
                            focusedTasks.addElement(task);
                        }
                    } else {
                        backgroundTasks.addElement(task);
                    }
                }
            }
        }

        // Removes waiting tasks from the back so indices stay valid; they return in bucket order
        // below.
        for (i = queue.size() - 1; i >= 0; --i) {
            if (!((HttpTask) queue.elementAt(i)).started) {
                queue.removeElementAt(i);
            }
        }

        int n;
        for (n = 0; n < priorityTasks.size(); ++n) {
            queue.addElement(priorityTasks.elementAt(n));
        }

        for (n = 0; n < screenListTasks.size(); ++n) {
            queue.addElement(screenListTasks.elementAt(n));
        }

        for (n = 0; n < focusedTasks.size(); ++n) {
            queue.addElement(focusedTasks.elementAt(n));
        }

        for (n = 0; n < screenTasks.size(); ++n) {
            queue.addElement(screenTasks.elementAt(n));
        }

        for (n = 0; n < backgroundTasks.size(); ++n) {
            queue.addElement(backgroundTasks.elementAt(n));
        }

    }

    public static final void logQueue() {
        // Writes the current screen index, then each queued type2 in queue order, showing the
        // order reorderQueue produced.
        Apps.logRaw(new StringBuffer().append("Current queue is [state: ").append(Screen.currentScreen().index).append("]: ").toString());

        for (int i = 0; i < queue.size(); ++i) {
            Apps.logRaw(new StringBuffer().append("[").append(((HttpTask) queue.elementAt(i)).type2).append("]").toString());
        }

        Apps.logRaw("\n");
    }
}
