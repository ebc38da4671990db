/*
 * Declares an empty fragment that only inherits BaseFragment's behaviour.
 */
package com.evdevel.beebox.activity.index.query;

import com.evdevel.beebox.base.BaseFragment;

public class SendoutFragment extends BaseFragment {
}
