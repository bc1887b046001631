package com.ibm.cics.ep.model;

import com.ibm.cics.ep.model.eventbinding.capture.DataType;
import com.ibm.cics.ep.model.eventbinding.capture.FilterOperator;

/**
 * Constants shared by the editor and the model.
 */
@SuppressWarnings("nls")
public interface EMConstants {

	/** The event data formats (raw values). */
	String[] DATA_FORMATS = { "CBE", "CBER", "CFE", "DSIE", "WBE" };

	/** The friendly names of the three floating point data types. */
	String[] TYPES_FLOATING_POINT = DataType.getFloatValueList().stream().map(RawFriendly::rawValueToFriendlyString).toArray(String[]::new);

	/** Threshold choices of a percent predicate with the goes-higher-than operator. */
	String[] GHT_PERCENT_ACTIVE_VALUES = { "60%", "70%", "80%", "90%", "100%" };
	/** Threshold choices of a percent predicate with the goes-lower-than operator. */
	String[] GLT_PERCENT_ACTIVE_VALUES = { "50%", "60%", "70%", "80%", "90%" };

	RawFriendly PREDICATE_OPERATOR_OFF = RawFriendly.of(FilterOperator.OFF.name());
	RawFriendly PREDICATE_OPERATOR_EXISTS = RawFriendly.of(FilterOperator.EXISTS.name());
	RawFriendly PREDICATE_OPERATOR_DOESNTEXIST = RawFriendly.of(FilterOperator.DNEXISTS.name());
	RawFriendly PREDICATE_OPERATOR_GOESHIGHERTHAN = RawFriendly.of(FilterOperator.GHT.name());
	RawFriendly PREDICATE_OPERATOR_GOESLOWERTHAN = RawFriendly.of(FilterOperator.GLT.name());

	/** The message insert keywords of the MESSAGE capture point. */
	String INSERT1 = "INSERT1";
	String INSERT2 = "INSERT2";
	String INSERT3 = "INSERT3";
	String INSERT4 = "INSERT4";
	String INSERT5 = "INSERT5";
	String INSERT6 = "INSERT6";
	String INSERT7 = "INSERT7";
	String INSERT8 = "INSERT8";
	String INSERT9 = "INSERT9";
	String INSERT10 = "INSERT10";
	String INSERT11 = "INSERT11";
	String INSERT12 = "INSERT12";
	String INSERT13 = "INSERT13";
	String INSERT14 = "INSERT14";
	String INSERT15 = "INSERT15";
	String INSERT16 = "INSERT16";
	String INSERT17 = "INSERT17";
	String INSERT18 = "INSERT18";
	String INSERT19 = "INSERT19";
	String INSERT20 = "INSERT20";
	String INSERT21 = "INSERT21";
	String INSERT22 = "INSERT22";
	String INSERT23 = "INSERT23";
	String INSERT24 = "INSERT24";
	String INSERT25 = "INSERT25";
	String INSERT26 = "INSERT26";
	String INSERT27 = "INSERT27";
	String INSERT28 = "INSERT28";
	String INSERT29 = "INSERT29";
	String INSERT30 = "INSERT30";

	/** The kind of file an editor edits. */
	enum EditorType {
		EVBIND, EPADAPTER
	}

	/** What the editor's command stack is doing. */
	enum CommandStatus {
		RESTING
	}

	/** Why a name dialog is open. */
	enum EditorMode {
		Copy, EditCopy, New, Edit
	}

	/** Where an event binding's adapter lives. */
	enum AdapterResourceType {
		EPADAPTER_EMBEDDED, EPADAPTER, EPADAPTERSET
	}
}
