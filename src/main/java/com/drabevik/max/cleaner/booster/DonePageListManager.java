/*
 * Decides which done-page cards appear on a given screen. Producers register once under a unique
 * name. getCardList() reads an ordered list of names for the frame from config, then produces a
 * card for each registered, valid name. "Ad" names are only counted in that first pass; ad cards
 * are inserted afterwards, and shortcut cards get their own placement.
 */
package com.drabevik.max.cleaner.booster;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 完成界面列表条目管理器，用于决定要展示哪些条目
 */
public class DonePageListManager {

	private volatile static DonePageListManager instance;

	/**
	 * Keyed by producer name; registerProducer() keeps the first producer for a name and ignores a
	 * null producer or a later one with the same name.
	 */
	private HashMap<String, DoneCardProducer> producers = new HashMap<>();

	private DonePageListManager() {

	}

	public static DonePageListManager getInstance() {
		if (instance == null) {
			synchronized (DonePageListManager.class) {
				if (instance == null) {
					instance = new DonePageListManager();
				}
			}
		}
		return instance;
	}

	public void registerProducer(DoneCardProducer producer) {
		if (producer != null && !producers.containsKey(producer.getName())) {
			this.producers.put(producer.getName(), producer);
			Logger.log("DONE_PAGE_LIST_MGR", "registerDonePageListItemProducer(), class = " + producer.getClass().getSimpleName());
		}
	}

	public List<DoneCard<DoneCardViewHolder>> getCardList(String frameName) {
		List<String> itemNames = new ArrayList<>();
		try {
			// Any exception while reading is swallowed. Names added before it stay, so a failed
			// read yields a shorter or empty list.
			List<String> itemNamesFromConfig = (List<String>) ConfigHelper.getConfigList("Application", "Modules", "Promote", "CardStringList", "EntranceString", frameName);
			for (String itemName : itemNamesFromConfig) {
				itemNames.add(itemName);
			}
		} catch (Exception e) {

		}
		AdManager.activate("DoneCardList");
		List<DoneCard<DoneCardViewHolder>> items = new ArrayList<>();
		DoneCard pendingShortcut = null;
		int adItemCount = 0;
		int firstAdItemIndex = -1;
		for (String itemName : itemNames) {
			DoneCardProducer producer = producers.get(itemName);

			if (producer == null) {
				Logger.log("DONE_PAGE_LIST_MGR", "getDonePageListItemList(), item no register, itemName = " + itemName);
				continue;
			} else if (TextUtils.equals(itemName, "Ad")) {
				adItemCount++;
				if (firstAdItemIndex == -1) {
					firstAdItemIndex = items.size();
				}
				Logger.log("DONE_PAGE_LIST_MGR", "getDonePageListItemList(), item ad, adItemCount = " + adItemCount);
				continue;
			} else if ("MemoryBoost".equals(frameName) && "AppShortcut".equals(producer.getName())) {
				continue;
			} else if (!"MemoryBoost".equals(frameName) && "OneTapBoostShortcut".equals(producer.getName())) {
				continue;
			}

			DoneCard item = producer.produce();
			if (item == null) {
				Logger.log("DONE_PAGE_LIST_MGR", "getDonePageListItemList(), item is null, itemName = " + itemName);
				continue;
			}

			if (!item.isValid()) {
				Logger.log("DONE_PAGE_LIST_MGR", "getDonePageListItemList(), item is not valid, itemName = " + itemName);
				continue;
			}

			// A shortcut shown for the first time goes to the top and is marked shown. One already
			// shown is held and appended at the end; if both are held, the later one wins.
			if ("AppShortcut".equals(item.getName())) {
				if (ShortcutUtils.isAppShortcutShown()) {
					pendingShortcut = item;
				} else {
					items.add(0, item);
					ShortcutUtils.markAppShortcutShown();
				}
			} else if ("OneTapBoostShortcut".equals(item.getName())) {
				if (ShortcutUtils.isOneTapBoostShortcutShown()) {
					pendingShortcut = item;
				} else {
					items.add(0, item);
					ShortcutUtils.markOneTapBoostShortcutShown();
				}
			} else {
				items.add(item);
			}
		}

		DoneCardProducer adItemProducer = producers.get("Ad");
		if (adItemProducer != null) {
			int adIndex = firstAdItemIndex;
			// Ads go at firstAdItemIndex and every third slot after. For example, with first index
			// 1, three ads and five cards, ads land at 1, 4 and 7 as the list grows. A null ad
			// ends the loop; an invalid one uses up an attempt without moving the index.
			for (int adItemIndex = 0; adItemIndex < adItemCount && adIndex <= items.size(); adItemIndex++) {
				DoneCard item = adItemProducer.produce();
				if (item == null) {
					Logger.log("DONE_PAGE_LIST_MGR", "getDonePageListItemList(), ad item is null");
					break;
				}

				if (!item.isValid()) {
					Logger.log("DONE_PAGE_LIST_MGR", "getDonePageListItemList(), ad item is not valid");
				} else {
					items.add(adIndex, item);
					adIndex = adIndex + 3;
				}
			}
		}

		if (pendingShortcut != null) {
			items.add(items.size(), pendingShortcut);
		}

		for (DoneCard<DoneCardViewHolder> item : items) {
			Logger.log("DONE_PAGE_LIST_MGR", "getDonePageListItemList(), show item, itemName = " + item.getName());
		}
		return items;
	}
}
