/*
 * Keeps one TabInfo per added tab and creates each tab's fragment lazily, the first time its tab
 * is shown. After that it only detaches and re-attaches the fragment, so the same instance is kept
 * across switches. setup must run before tabs are added or the view is attached, because the
 * content factory and switchTo use its context and manager. Switches wait until the host is
 * attached to a window, and onAttachedToWindow then shows the current tab.
 */
package com.elrebex.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * TabHost whose tabs are support Fragments shown in one container: switching a tab detaches the
 * old tab's fragment and adds or re-attaches the new one before the tab change listener runs, so
 * the listener already sees the new fragment through getCurrentFragment.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	private static final class TabInfo {
		final String tag;
		final Class<?> clss;
		final Bundle args;
		/**
		 * Null until the tab is first shown.
		 */
		Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	private Context context;
	private FragmentManager manager;
	private int containerId;
	private TabHost.OnTabChangeListener onTabChangeListener;
	private TabInfo lastTab;
	private boolean attached;

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		setup();
		super.setOnTabChangedListener(this);
		this.context = context;
		this.manager = manager;
		this.containerId = containerId;
	}

	/**
	 * Stores the caller's listener instead of replacing this host, which stays the TabHost's real
	 * listener and forwards each change after switching.
	 */
	@Override
	public void setOnTabChangedListener(OnTabChangeListener l) {
		onTabChangeListener = l;
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				// An empty placeholder: the fragment is shown in the container, not in the tab's
				// content area.
				return new View(context);
			}
		});
		tabs.add(new TabInfo(tabSpec.getTag(), clss, args));
		addTab(tabSpec);
	}

	public Fragment getCurrentFragment() {
		return lastTab == null ? null : lastTab.fragment;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		switchTo(getCurrentTabTag());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
	}

	@Override
	public void onTabChanged(String tabId) {
		if (attached) {
			switchTo(tabId);
		}
		if (onTabChangeListener != null) {
			onTabChangeListener.onTabChanged(tabId);
		}
	}

	private void switchTo(String tabId) {
		TabInfo newTab = null;
		// There is no break, so with duplicate tags the last added tab wins.
		for (TabInfo tab : tabs) {
			if (tab.tag.equals(tabId)) {
				newTab = tab;
			}
		}
		if (newTab == null || newTab == lastTab) {
			return;
		}
		FragmentTransaction ft = manager.beginTransaction();
		if (lastTab != null && lastTab.fragment != null) {
			ft.detach(lastTab.fragment);
		}
		if (newTab.fragment == null) {
			newTab.fragment = Fragment.instantiate(context, newTab.clss.getName(), newTab.args);
			ft.add(containerId, newTab.fragment, newTab.tag);
		} else {
			ft.attach(newTab.fragment);
		}
		lastTab = newTab;
		ft.commit();
		// Runs the transaction now, so getCurrentFragment and the forwarded listener already see
		// the new fragment in place.
		manager.executePendingTransactions();
	}
}
