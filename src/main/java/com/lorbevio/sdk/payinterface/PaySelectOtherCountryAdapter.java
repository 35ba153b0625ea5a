package com.lorbevio.sdk.payinterface;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Country list: a row shows the country's icon and English name.
 */
public class PaySelectOtherCountryAdapter extends PaySelectOtherMethodAdapter {
	/**
	 * Same row layout as the channel list; only the text key differs, "nameen" instead of "name".
	 */
	public PaySelectOtherCountryAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list, "nameen");
	}
}
