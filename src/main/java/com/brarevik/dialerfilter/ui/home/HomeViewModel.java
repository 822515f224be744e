package com.brarevik.dialerfilter.ui.home;

import androidx.lifecycle.ViewModel;

/**
 * Only the type of an unused HomeFragment field; it holds nothing.
 */
public class HomeViewModel extends ViewModel {
}
