/*
 * Empty subclass of BaseUIFragment that adds no members or behaviour of its own.
 */
package com.mellerex.sqwghapp.ui.base;

import com.mellerex.uiwidget.ui.BaseUIFragment;

public class BaseFragment extends BaseUIFragment {

}
