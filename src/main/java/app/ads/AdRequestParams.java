/*
 * Holds the values of one mediation ad request and returns them through the MediationAdRequest
 * getters: the constructor stores birthday, gender, keyword set, testing flag and child-directed
 * tag, and each getter returns its field unchanged.
 */
package app.ads;

import com.google.android.gms.ads.mediation.MediationAdRequest;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

final public class AdRequestParams implements MediationAdRequest {

	/**
	 * The date and keyword set are kept by reference, so later changes the caller makes to them
	 * show through the getters.
	 */
	public AdRequestParams (Date birth, int sex, HashSet keys, boolean dev, int coppa)
	{
		birthday = birth;
		gender = sex;
		keywords = keys;
		testing = dev;
		childDirectedTreatment = coppa;
	}

	@Override
	final public Date getBirthday ()
	{
		return birthday;
	}

	@Override
	final public int getGender ()
	{
		return gender;
	}

	@Override
	final public Set<String> getKeywords ()
	{
		return keywords;
	}

	@Override
	final public boolean isTesting ()
	{
		return testing;
	}

	@Override
	final public int taggedForChildDirectedTreatment ()
	{
		return childDirectedTreatment;
	}

	final private Date birthday;
	final private int gender;
	final private Set<String> keywords;
	final private boolean testing;
	final private int childDirectedTreatment;
}
