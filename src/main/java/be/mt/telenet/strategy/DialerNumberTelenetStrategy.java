/*
 * Classifies a dialed string for display: empty input, or an exact match with an entry of the
 * client_numbers resource array, yields SPECIAL, and anything else yields DEFAULT.
 */
package be.mt.telenet.strategy;

import android.content.Context;
import android.text.TextUtils;

import be.mt.corelib.strategy.DialerNumberStategy;
import be.mt.telenet.R;

import java.util.Arrays;
import java.util.List;

public class DialerNumberTelenetStrategy implements DialerNumberStategy{
	
	private Context mContext;
	
	public DialerNumberTelenetStrategy(Context context){
		mContext = context;
	}
	
	@Override
	public TextState manage(String dialerString) {
		List<String> clientNumbers = Arrays.asList(mContext.getResources().getStringArray(R.array.client_numbers));
		// Matching is exact string equality, so a number with extra spaces no longer matches, and
		// the array is read again on every call.
		return (!TextUtils.isEmpty(dialerString) && !clientNumbers.contains(dialerString)) ? TextState.DEFAULT : TextState.SPECIAL;
	}
}
