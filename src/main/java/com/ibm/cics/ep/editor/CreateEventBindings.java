/*
 * Builds preset event-processing definitions for a CICS editor: empty objects, one stand-alone
 * EPAdapter, and nine sample EventBindings that each watch for one condition. Every method makes
 * its own ObjectFactory over a chosen schema and uses only that factory. For a sample binding it
 * creates the binding, one event specification with its information items, and one capture
 * specification with its filters and its captures. It then attaches a dispatcher adapter and marks
 * the adapter as embedded. The only shared state is static constants: a codepage read from the
 * message bundle and the name pair for the DSIE language structure. Failures are logged rather
 * than thrown, so callers must check the result.
 */
package com.ibm.cics.ep.editor;

import com.ibm.cics.ep.model.EMConstants;
import com.ibm.cics.ep.model.eventbinding.DuplicateNameException;
import com.ibm.cics.ep.model.eventbinding.EPAdapter;
import com.ibm.cics.ep.model.eventbinding.EventBinding;
import com.ibm.cics.ep.model.eventbinding.EventCaptureSpecification;
import com.ibm.cics.ep.model.eventbinding.EventInformationItem;
import com.ibm.cics.ep.model.eventbinding.EventSpecification;
import com.ibm.cics.ep.model.eventbinding.FormatDataType;
import com.ibm.cics.ep.model.eventbinding.ObjectFactory;
import com.ibm.cics.ep.model.eventbinding.Schema;
import com.ibm.cics.ep.model.eventbinding.SchemaManager;
import com.ibm.cics.ep.model.eventbinding.capture.ApiLocationFilter;
import com.ibm.cics.ep.model.eventbinding.capture.ContextCapture;
import com.ibm.cics.ep.model.eventbinding.capture.ContextCaptureSources;
import com.ibm.cics.ep.model.eventbinding.capture.ContextFilter;
import com.ibm.cics.ep.model.eventbinding.capture.DataCapture;
import com.ibm.cics.ep.model.eventbinding.capture.DataFilterOperator;
import com.ibm.cics.ep.model.eventbinding.capture.DataType;
import com.ibm.cics.ep.model.eventbinding.capture.FilterOperator;
import com.ibm.cics.ep.model.eventbinding.capture.KeywordCapture;
import com.ibm.cics.ep.model.eventbinding.capture.KeywordCaptureSources;
import com.ibm.cics.ep.model.eventbinding.capture.KeywordPredicate;
import com.ibm.cics.ep.model.eventbinding.capture.StringValueDataFilter;
import com.ibm.cics.ep.model.eventbinding.capture.TextPredicate;
import com.ibm.cics.ep.model.eventbinding.dispatch.CicsTSQEventAdapter;
import com.ibm.cics.ep.model.eventbinding.dispatch.HttpEventAdapter;
import com.ibm.cics.ep.resource.EditorMessages;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A class responsible for creating various instances of EventBinding and Adapter objects
 */
@SuppressWarnings("nls")
public class CreateEventBindings implements EMConstants {
	static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor 5655-Y04 (c) Copyright Sample Vendor 2009, 2016 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

	/**
	 * The logger is named after the package, not the class, so these records go to the package
	 * logger. Each catch block below passes the class name and a literal method name to logp, so
	 * the source of a record is still clear.
	 */
	private static final Logger logger = Logger.getLogger(CreateEventBindings.class.getPackage().getName());
	/**
	 * Read from EditorMessages once, when the class is initialised, and reused for every
	 * DataCapture built here. This covers the four captures in the stock-status sample and every
	 * capture made by createDSIEDataCapture.
	 */
	private static final String defaultCodepage = EditorMessages.getString("EventBindingEditor.4");
	/**
	 * The language structure file for the DSIE order sample. It is the structure name below with
	 * an ".OCOPY" suffix, so a change to one of the two must be matched in the other.
	 */
	private static final String DSIE_EVENT_LANGUAGE_STRUCTURE_FILENAME ="DFH0XCP1_CA-ORDER-REQUEST.OCOPY"; //$NON-NLS-1$
	/**
	 * Set on the DSIE data filter and on every DSIE data capture. All DSIE fields therefore
	 * resolve their offsets against this one structure.
	 */
	private static final String DSIE_EVENT_LANGUAGE_STRUCTURE_NAME = "DFH0XCP1_CA-ORDER-REQUEST"; //$NON-NLS-1$
	

	/**
	 * Get an empty EventBinding.
	 *
	 * @return
	 *    an EventBinding instance.
	 
	 */
	public static EventBinding getEmptyEventBinding()
	{
		// The factory is built over the schema that SchemaManager reports as current. This method
		// has no try block, so any exception from the factory reaches the caller instead of being
		// logged as in the sample builders.
		ObjectFactory factory = new ObjectFactory(SchemaManager.getCurrent());
		EventBinding newBinding = factory.createEventBinding();
		return newBinding;
	}
	
	/**
	 * Get an event binding to generate an event when a catalog item is about to go out of stock
	 *
	 * @return
	 *    an EventBinding instance with the specification described above, null if an error occurs.
	 
	 */
	public static EventBinding getCatalogStockStatusOnRewriteEventBinding()
	{
		// Starts as null so that a failure before createEventBinding returns gives the caller
		// null. A failure after that point still returns the binding built so far.
		EventBinding newBinding = null;
		
		try {
			// Uses the current schema, as the DSIE sample does. The system-event samples further
			// down index into the supported schema list instead.
			ObjectFactory factory = new ObjectFactory(SchemaManager.getCurrent());
			
			newBinding = factory.createEventBinding();
			
			newBinding.setDescription("Several catalog items have been out of stock before being re-ordered causing missed sales opportunities. Generate an event when an item is about to go out of stock"); //$NON-NLS-1$
			// Each sample has its own user tag, running from ebref001 to ebref008 across the
			// samples in this class.
			newBinding.setUserTag("ebref001");
		
			// The specification is created from the binding and then added explicitly. The add
			// call is still needed to place it in the binding's list.
			EventSpecification eventSpec = factory.createEventSpecification(newBinding);
			eventSpec.setName("Catalog_stock_status_check");
			eventSpec.setDescription("The stock level is low and there is no re-order in place."); //$NON-NLS-1$
			newBinding.addEventSpecification(eventSpec);
		
			// Five information items are declared: Program_name (8), Item_ref (4),
			// Item_description (40), in_stock (4) and on_order (3). Each is created against
			// eventSpec and then added. The capture objects built further down reuse these exact
			// names, and each capture's format length matches the length given here.
			EventInformationItem eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("Program_name");
			eventInfoItem.setDescription("Program Name"); //$NON-NLS-1$
			eventInfoItem.setLength(8);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
			
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("numeric");
			eventInfoItem.setName("Item_ref");
			eventInfoItem.setDescription("Item reference number"); //$NON-NLS-1$
			eventInfoItem.setLength(4);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
			
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("Item_description");
			eventInfoItem.setDescription("Item description in catalog"); //$NON-NLS-1$
			eventInfoItem.setLength(40);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
		
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("numeric");
			eventInfoItem.setName("in_stock");
			eventInfoItem.setDescription("Current  number of items in stock"); //$NON-NLS-1$
			eventInfoItem.setLength(4);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
		
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("numeric");
			eventInfoItem.setName("on_order");
			eventInfoItem.setDescription("Number of items on order"); //$NON-NLS-1$
			eventInfoItem.setLength(3);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
		
			// The capture specification is made from the binding and filled with a location
			// filter, a context filter and two data filters. It is linked to eventSpec only after
			// those filters are in place.
			EventCaptureSpecification capSpec = factory.createEventCaptureSpecification(newBinding);
			capSpec.setName("Check_stock_status_on_rewrite");
			capSpec.setDescription("The number in stock and number on order are available in the FROM parameter of the REWRITE command");  //$NON-NLS-1$
			
			// The factory builds a location filter for the REWRITE command. Only keyword predicate
			// 0 is given an operator and the value EXMPCAT; any other predicates stay as the
			// factory created them.
			ApiLocationFilter apiLoc = factory.createApiLocationFilter("REWRITE"); //$NON-NLS-1$
			KeywordPredicate apiKwdPredicate = apiLoc.getKeywordPredicate(0);
			apiKwdPredicate.setFilterOperator(FilterOperator.EQ);
			apiKwdPredicate.setFilterValue("EXMPCAT");
			capSpec.setApiLocationFilter(apiLoc);
			
			// Three predicates of one ContextFilter are set in turn through the same variable:
			// transaction EGUI, current program DFH0XVDS and command response OK. Reusing the
			// variable is fine because each getter returns a different predicate of the filter.
			ContextFilter context = factory.createContextFilter();
			TextPredicate predicate = context.getTransactionId();
			predicate.setOperator(FilterOperator.EQ);
			predicate.setValue("EGUI");
			predicate = context.getCurrentProgram();
			predicate.setOperator(FilterOperator.EQ);
			predicate.setValue("DFH0XVDS");
			predicate = context.getCommandResp();
			predicate.setOperator(FilterOperator.EQ);
			predicate.setValue("OK");
			capSpec.setContextFilter(context);
			
			// The first data filter compares 4 CHAR bytes at offset 53 of the FROM area against
			// "0024" using LT. Those are the same bytes, 53 to 56, that the in_stock capture reads
			// further down. The filter length of 4 matches the four characters of the filter
			// value.
			StringValueDataFilter dataFilter = capSpec.createStringValueDataFilter();
			dataFilter.setDataType(DataType.CHAR);
			dataFilter.setFilterValue("0024");
			dataFilter.setOperator(FilterOperator.LT);
			dataFilter.setLanguageVariableName("WS-IN-STOCK");
			dataFilter.setLength((short) 4);
			dataFilter.setOffset(53);
			dataFilter.setSource("FROM");
			capSpec.addStringValueDataFilter(dataFilter);
			
			// The second data filter starts at offset 57, straight after the first (53 + 4 = 57).
			// It checks that the 3 bytes for WS-ON-ORDER equal "000", and those bytes are the ones
			// the on_order capture reads.
			dataFilter = capSpec.createStringValueDataFilter();
			dataFilter.setDataType(DataType.CHAR);
			dataFilter.setFilterValue("000");
			dataFilter.setOperator(DataFilterOperator.EQ);
			dataFilter.setLanguageVariableName("WS-ON-ORDER");
			dataFilter.setLength((short) 3);
			dataFilter.setOffset(57);
			dataFilter.setSource("FROM");
			capSpec.addStringValueDataFilter(dataFilter);
			// The capture specification is attached after its filters are set but before its
			// context and data captures are added. The captures are added to capSpec itself in the
			// lines that follow.
			eventSpec.addEventCaptureSpecification(capSpec);

			// A context capture fills Program_name from the PROGRAM context source rather than
			// from command data. Its format length of 8 matches the information item.
			ContextCapture ccap = factory.createContextCapture("Program_name");
			ccap.setFormatdataType(FormatDataType.text);
			ccap.setFormatlength(8);
			ccap.setSource (ContextCaptureSources.PROGRAM);
			capSpec.addContextCapture (ccap);
			
			// The data captures read from the FROM area laid out as follows: Item_ref at bytes
			// 0–3, Item_description at 4–43 (4 + 40 = 44), in_stock at 53–56 and on_order at
			// 57–59. Bytes 44–52 are not captured. In each capture the capture length equals the
			// format length, and every capture uses the class codepage.
			DataCapture dcap = factory.createDataCapture("Item_ref");
			dcap.setFormatdataType(FormatDataType.text);
			dcap.setFormatlength(4);
			dcap.setCaptureDataType(DataType.CHAR);
			dcap.setCaptureLength(4);
			dcap.setOffset(0);
			dcap.setSource("FROM");
			dcap.setCodepage(defaultCodepage);
			capSpec.addDataCapture (dcap);

			dcap = factory.createDataCapture("Item_description");
			dcap.setFormatdataType(FormatDataType.text);
			dcap.setFormatlength(40);
			dcap.setCaptureDataType(DataType.CHAR);
			dcap.setCaptureLength(40);
			dcap.setOffset(4);
			dcap.setSource("FROM");
			dcap.setCodepage(defaultCodepage);
			capSpec.addDataCapture (dcap);
			
			dcap = factory.createDataCapture("in_stock");
			dcap.setFormatdataType(FormatDataType.text);
			dcap.setFormatlength(4);
			dcap.setCaptureDataType(DataType.CHAR);
			dcap.setCaptureLength(4);
			dcap.setOffset(53);
			dcap.setSource("FROM");
			dcap.setCodepage(defaultCodepage);
			capSpec.addDataCapture (dcap);
			
			dcap = factory.createDataCapture("on_order");
			dcap.setFormatdataType(FormatDataType.text);
			dcap.setFormatlength(3);
			dcap.setCaptureDataType(DataType.CHAR);
			dcap.setCaptureLength(3);
			dcap.setOffset(57);
			dcap.setSource("FROM");
			dcap.setCodepage(defaultCodepage);
			capSpec.addDataCapture (dcap);

			// The dispatcher is a CICS temporary-storage queue adapter for queue CATMAN with data
			// format CFE. Every sample in this class except the DSIE order sample uses the same
			// queue and format, as does getOrderSampleEPAdapter.
			CicsTSQEventAdapter cicsTSQEventAdapter = factory.createCicsTSQEventAdapter();
			cicsTSQEventAdapter.setQueueName ("CATMAN");
			cicsTSQEventAdapter.setDataFormat("CFE");

			// The adapter goes on the binding's own dispatcher specification, and the binding is
			// marked EPADAPTER_EMBEDDED. Every sample binding here ends with this same pair of
			// steps.
			newBinding.getEventDispatcherSpecification().setDispatcherAdapter(cicsTSQEventAdapter);
			newBinding.setAdapterResourceType(EMConstants.AdapterResourceType.EPADAPTER_EMBEDDED);
		}
		catch (DuplicateNameException e ){
			logger.logp(Level.SEVERE, CreateEventBindings.class.getName(), "getCatalogStockStatusOnRewriteEventBinding",  e.getLocalizedMessage(), e); //$NON-NLS-1$
		}
		catch (Exception e ){
			logger.logp(Level.SEVERE, CreateEventBindings.class.getName(), "getCatalogStockStatusOnRewriteEventBinding",  e.getLocalizedMessage(), e); //$NON-NLS-1$
		}
		
		return newBinding;
	}

	
	
    /**
     * Get an empty EPAdapter.
     *
     * @return
     *    an EPAdapter instance.
     
     */
    public static EPAdapter getEmptyEPAdapter()
    {
	    // Like getEmptyEventBinding, this method has no try block, so factory exceptions propagate
	    // to the caller.
	    ObjectFactory factory = new ObjectFactory(SchemaManager.getCurrent());
	    EPAdapter newEPAdapter = factory.createEPAdapter();
	    return newEPAdapter;
    }
    
    /**
     * Get an EPAdapter to be used along with the Catalog Sample
     *
     * @return
     *    an EPAdapter instance with the specification described above, null if an error occurs.
     
     */
    public static EPAdapter getOrderSampleEPAdapter()
    {
    	// Stays null only if the factory or createEPAdapter fails. A later failure returns the
    	// adapter with whatever was set before the exception.
    	EPAdapter newEPAdapter = null;
	
	
	    try {
		    ObjectFactory factory = new ObjectFactory(SchemaManager.getCurrent());

		    newEPAdapter = factory.createEPAdapter();

		    newEPAdapter.setDescription("EPAdapter for Catalog Sample"); //$NON-NLS-1$

		    // Uses the same CATMAN queue and CFE format as the sample bindings, so an adapter made
		    // here matches their embedded dispatch settings.
		    CicsTSQEventAdapter cicsTSQEventAdapter = factory.createCicsTSQEventAdapter();
		    cicsTSQEventAdapter.setQueueName ("CATMAN");
		    cicsTSQEventAdapter.setDataFormat("CFE");

		    // The TSQ adapter is attached to the EPAdapter's own dispatcher specification. No
		    // adapter resource type is set here; only bindings set that.
		    newEPAdapter.getEventDispatcherSpecification().setDispatcherAdapter(cicsTSQEventAdapter);
	    }
	    catch (Exception e ){
			// This method catches only Exception; there is no separate DuplicateNameException
			// branch as the binding builders have.
			logger.logp(Level.SEVERE, CreateEventBindings.class.getName(), "getOrderSampleEPAdapter",  e.getLocalizedMessage(), e); //$NON-NLS-1$
	
	    }
	    
	    return newEPAdapter;
    }
	
	/**
	 * Get an event binding to generate an event when Db2 goes from the connected state
	 *
	 * @return
	 *    an EventBinding instance with the specification described above, null if an error occurs.
	 
	 */
	public static EventBinding getSampleDb2EventBinding()
	{
		// Stays null if the schema lookup or the factory fails, because assignment happens only
		// after both succeed.
		EventBinding newBinding = null;
		
		try {
			// Takes the entry at index 2 of the supported schema list instead of the current
			// schema. With fewer than three entries, get throws IndexOutOfBoundsException. The
			// Exception branch logs it and null is returned.
			List<Schema> supportedSchemas = SchemaManager.getSupportedSchemas();
			ObjectFactory factory = new ObjectFactory(supportedSchemas.get(2));
			
			newBinding = factory.createEventBinding();
			
			newBinding.setDescription("Generate event when Db2 connection changes from connected"); //$NON-NLS-1$
			newBinding.setUserTag("ebref002");
		
			EventSpecification eventSpec = factory.createEventSpecification(newBinding);
			eventSpec.setName("Db2_not_connected_check");
			eventSpec.setDescription("Generate an event when Db2 goes from the connected state"); //$NON-NLS-1$
			newBinding.addEventSpecification(eventSpec);

			// Five text items are declared: Db2_Group, Db2_Id and Db2_Release at length 4, and the
			// from and to connection statuses at length 16. The keyword captures below fill them
			// by matching name.
			EventInformationItem eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("Db2_Group");
			eventInfoItem.setDescription("If you are using group attach, name of a data sharing group, or subgroup"); //$NON-NLS-1$
			eventInfoItem.setLength(4);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
			
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("Db2_Id");
			eventInfoItem.setDescription("Name of the Db2 subsystem that the CICS Db2 attachment is connected to"); //$NON-NLS-1$
			eventInfoItem.setLength(4);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
			
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("Db2_Release");
			eventInfoItem.setDescription("Version and release level of the Db2 subsystem to which CICS is connected"); //$NON-NLS-1$
			eventInfoItem.setLength(4);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
		
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("From_Connect_Status");
			eventInfoItem.setDescription("The Db2 connection is changing FROM this connection status");//$NON-NLS-1$
			eventInfoItem.setLength(16);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
		
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("To_Connect_Status");
			eventInfoItem.setDescription("The Db2 connection is changing TO this connection status");//$NON-NLS-1$
			eventInfoItem.setLength(16);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
		
			EventCaptureSpecification capSpec = factory.createEventCaptureSpecification(newBinding);
			capSpec.setName("Check_Db2_going_disconnected");
			capSpec.setDescription("Check for Db2 connection going from connected state");  //$NON-NLS-1$
			
			// The location filter is for the DB2_CONNECTION_STATUS system event. Only keyword
			// predicate 0 is set, with NEQ against CONNECTED, and no context or data filter is
			// added.
			ApiLocationFilter apiLoc = factory.createApiLocationFilter("DB2_CONNECTION_STATUS"); //$NON-NLS-1$
			KeywordPredicate apiKwdPredicateFromStatus = apiLoc.getKeywordPredicate(0);
			apiKwdPredicateFromStatus.setFilterOperator(FilterOperator.NEQ);
			apiKwdPredicateFromStatus.setFilterValue("CONNECTED");

			capSpec.setApiLocationFilter(apiLoc);
			// The capture specification is linked to the event specification before its keyword
			// captures are added.
			eventSpec.addEventCaptureSpecification(capSpec);

			// Keyword captures take their values from named KeywordCaptureSources rather than from
			// byte offsets. All five set format length 0, whereas the abend and message samples
			// give explicit lengths.
			KeywordCapture kcap = factory.createKeywordCapture("Db2_Group");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(0);
			kcap.setSource (KeywordCaptureSources.DB2GROUPID);
			capSpec.addKeywordCapture (kcap);
			
			kcap = factory.createKeywordCapture("Db2_Id");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(0);
			kcap.setSource (KeywordCaptureSources.DB2ID);
			capSpec.addKeywordCapture (kcap);

			kcap = factory.createKeywordCapture("Db2_Release");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(0);
			kcap.setSource (KeywordCaptureSources.DB2RELEASE);
			capSpec.addKeywordCapture (kcap);
			
			kcap = factory.createKeywordCapture("From_Connect_Status");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(0);
			kcap.setSource (KeywordCaptureSources.FROM_CONNECTST);
			capSpec.addKeywordCapture (kcap);

			kcap = factory.createKeywordCapture("To_Connect_Status");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(0);
			kcap.setSource (KeywordCaptureSources.TO_CONNECTST);
			capSpec.addKeywordCapture (kcap);
			
			// Dispatch again goes to the CATMAN queue in CFE format.
			CicsTSQEventAdapter cicsTSQEventAdapter = factory.createCicsTSQEventAdapter();
			cicsTSQEventAdapter.setQueueName ("CATMAN");
			cicsTSQEventAdapter.setDataFormat("CFE");

			newBinding.getEventDispatcherSpecification().setDispatcherAdapter(cicsTSQEventAdapter);
			newBinding.setAdapterResourceType(EMConstants.AdapterResourceType.EPADAPTER_EMBEDDED);
		}
		catch (DuplicateNameException e ){
			logger.logp(Level.SEVERE, CreateEventBindings.class.getName(), "getSampleDb2EventBinding",  e.getLocalizedMessage(), e); //$NON-NLS-1$
		}
		catch (Exception e ){
			logger.logp(Level.SEVERE, CreateEventBindings.class.getName(), "getSampleDb2EventBinding",  e.getLocalizedMessage(), e); //$NON-NLS-1$
		}
		return newBinding;
	}
	
	/**
	 * Get an event binding to generate an event when EXMPCAT goes to the disabled state
	 *
	 * @return
	 *    an EventBinding instance with the specification described above, null if an error occurs.
	 
	 */
	public static EventBinding getSampleFileEnableEventBinding()
	{
		EventBinding newBinding = null;
		
		try {
			// Uses the same index-2 entry as the Db2 sample, so this method also fails, and
			// returns null, when the list has fewer than three schemas.
			List<Schema> supportedSchemas = SchemaManager.getSupportedSchemas();
			ObjectFactory factory = new ObjectFactory(supportedSchemas.get(2));
			
			newBinding = factory.createEventBinding();
			
			newBinding.setDescription("Generate event when EXMPCAT file enable status changes to disabled"); //$NON-NLS-1$
			newBinding.setUserTag("ebref003");
		
			EventSpecification eventSpec = factory.createEventSpecification(newBinding);
			eventSpec.setName("Catalog_file_disabled_check");
			eventSpec.setDescription("Generate an event when the Catalog Stock File goes to the disabled state"); //$NON-NLS-1$
			newBinding.addEventSpecification(eventSpec);

			// The five text items are File_name (8), Dataset_Name (44), From_Enable_Status (16),
			// To_Enable_Status (16) and Open_Status (16).
			EventInformationItem eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("File_name");
			eventInfoItem.setDescription("Name of the file"); //$NON-NLS-1$
			eventInfoItem.setLength(8);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
			
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("Dataset_Name");
			eventInfoItem.setDescription("Name of dataset for file"); //$NON-NLS-1$
			eventInfoItem.setLength(44);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
			
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("From_Enable_Status");
			eventInfoItem.setDescription("The file is changing FROM this enable status");//$NON-NLS-1$
			eventInfoItem.setLength(16);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
		
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("To_Enable_Status");
			eventInfoItem.setDescription("The file is changing TO this enable status");//$NON-NLS-1$
			eventInfoItem.setLength(16);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
		
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("Open_Status");
			eventInfoItem.setDescription("The open status of the file when the enable status changed");//$NON-NLS-1$
			eventInfoItem.setLength(16);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
		
			EventCaptureSpecification capSpec = factory.createEventCaptureSpecification(newBinding);
			capSpec.setName("Check_EXMPCAT_going_disabled");
			capSpec.setDescription("Check for EXMPCAT file going to disabled state");  //$NON-NLS-1$
			
			// For the FILE_ENABLE_STATUS event, predicate 0 requires file EXMPCAT and predicate 2
			// requires DISABLED with EQ. Predicate 1 is left as created. The indexes are positions
			// in the list the factory builds for this location name, so they must follow that
			// order.
			ApiLocationFilter apiLoc = factory.createApiLocationFilter("FILE_ENABLE_STATUS"); //$NON-NLS-1$
			KeywordPredicate apiKwdPredicateFile = apiLoc.getKeywordPredicate(0);
			apiKwdPredicateFile.setFilterOperator(FilterOperator.EQ);
			apiKwdPredicateFile.setFilterValue("EXMPCAT");
			
			KeywordPredicate apiKwdPredicateToEnableStatus = apiLoc.getKeywordPredicate(2);
			apiKwdPredicateToEnableStatus.setFilterOperator(FilterOperator.EQ);
			apiKwdPredicateToEnableStatus.setFilterValue("DISABLED");

			capSpec.setApiLocationFilter(apiLoc);
			eventSpec.addEventCaptureSpecification(capSpec);

			// The captures are filled from the FILE, DSNAME, FROM_ENABLESTATUS, TO_ENABLESTATUS
			// and OPENSTATUS sources, one for each information item, with format length 0.
			KeywordCapture kcap = factory.createKeywordCapture("File_name");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(0);
			kcap.setSource (KeywordCaptureSources.FILE);
			capSpec.addKeywordCapture (kcap);
			
			kcap = factory.createKeywordCapture("Dataset_Name");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(0);
			kcap.setSource (KeywordCaptureSources.DSNAME);
			capSpec.addKeywordCapture (kcap);

			kcap = factory.createKeywordCapture("From_Enable_Status");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(0);
			kcap.setSource (KeywordCaptureSources.FROM_ENABLESTATUS);
			capSpec.addKeywordCapture (kcap);

			kcap = factory.createKeywordCapture("To_Enable_Status");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(0);
			kcap.setSource (KeywordCaptureSources.TO_ENABLESTATUS);
			capSpec.addKeywordCapture (kcap);
			
			kcap = factory.createKeywordCapture("Open_Status");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(0);
			kcap.setSource (KeywordCaptureSources.OPENSTATUS);
			capSpec.addKeywordCapture (kcap);
			
			// Dispatch goes to the CATMAN queue in CFE format, as in the other system-event
			// samples.
			CicsTSQEventAdapter cicsTSQEventAdapter = factory.createCicsTSQEventAdapter();
			cicsTSQEventAdapter.setQueueName ("CATMAN");
			cicsTSQEventAdapter.setDataFormat("CFE");

			newBinding.getEventDispatcherSpecification().setDispatcherAdapter(cicsTSQEventAdapter);
			newBinding.setAdapterResourceType(EMConstants.AdapterResourceType.EPADAPTER_EMBEDDED);
		}
		catch (DuplicateNameException e ){
			logger.logp(Level.SEVERE, CreateEventBindings.class.getName(), "getSampleFileEnableEventBinding",  e.getLocalizedMessage(), e); //$NON-NLS-1$

		}
		catch (Exception e ){
			logger.logp(Level.SEVERE, CreateEventBindings.class.getName(), "getSampleFileEnableEventBinding",  e.getLocalizedMessage(), e); //$NON-NLS-1$
		}
		return newBinding;
	}
	
	/**
	 * Get an event binding to generate an event when EXMPCAT goes to the not open state
	 *
	 * @return
	 *    an EventBinding instance with the specification described above, null if an error occurs.
	 
	 */
	public static EventBinding getSampleFileOpenEventBinding()
	{
		EventBinding newBinding = null;
		
		try {
			List<Schema> supportedSchemas = SchemaManager.getSupportedSchemas();
			// Schema index 2 again, with the same failure behaviour when the list is too short.
			ObjectFactory factory = new ObjectFactory(supportedSchemas.get(2));
			
			newBinding = factory.createEventBinding();
			
			newBinding.setDescription("Generate event when EXMPCAT file open status changes from open"); //$NON-NLS-1$
			newBinding.setUserTag("ebref004");
		
			EventSpecification eventSpec = factory.createEventSpecification(newBinding);
			eventSpec.setName("Catalog_file_notopen_check");
			eventSpec.setDescription("Generate an event when the Catalog Stock File goes from the open state"); //$NON-NLS-1$
			newBinding.addEventSpecification(eventSpec);

			// This sample mirrors the file-enable one with the roles of the two statuses swapped.
			// The from and to items now hold the open status, and the fifth item, Enable_Status,
			// records the enable status.
			EventInformationItem eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("File_name");
			eventInfoItem.setDescription("Name of the file"); //$NON-NLS-1$
			eventInfoItem.setLength(8);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
			
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("Dataset_Name");
			eventInfoItem.setDescription("Name of dataset for file"); //$NON-NLS-1$
			eventInfoItem.setLength(44);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
			
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("From_Open_Status");
			eventInfoItem.setDescription("The file is changing FROM this open status");//$NON-NLS-1$
			eventInfoItem.setLength(16);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
		
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("To_Open_Status");
			eventInfoItem.setDescription("The file is changing TO this open status");//$NON-NLS-1$
			eventInfoItem.setLength(16);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
		
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("Enable_Status");
			eventInfoItem.setDescription("The enable status of the file when the open status changed");//$NON-NLS-1$
			eventInfoItem.setLength(16);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
		
			EventCaptureSpecification capSpec = factory.createEventCaptureSpecification(newBinding);
			capSpec.setName("Check_EXMPCAT_going_notopen");
			capSpec.setDescription("Check for EXMPCAT file going from the open state");  //$NON-NLS-1$
			
			// For the FILE_OPEN_STATUS event, predicate 0 requires file EXMPCAT and predicate 2
			// uses NEQ against OPEN. The filter therefore matches a move to any status other than
			// OPEN, not one particular closed state.
			ApiLocationFilter apiLoc = factory.createApiLocationFilter("FILE_OPEN_STATUS"); //$NON-NLS-1$
			KeywordPredicate apiKwdPredicateFile = apiLoc.getKeywordPredicate(0);
			apiKwdPredicateFile.setFilterOperator(FilterOperator.EQ);
			apiKwdPredicateFile.setFilterValue("EXMPCAT");
			
			KeywordPredicate apiKwdPredicateToOpenStatus = apiLoc.getKeywordPredicate(2);
			apiKwdPredicateToOpenStatus.setFilterOperator(FilterOperator.NEQ);
			apiKwdPredicateToOpenStatus.setFilterValue("OPEN");

			capSpec.setApiLocationFilter(apiLoc);
			eventSpec.addEventCaptureSpecification(capSpec);

			// The sources are FILE, DSNAME, FROM_OPENSTATUS, TO_OPENSTATUS and ENABLESTATUS, all
			// with format length 0.
			KeywordCapture kcap = factory.createKeywordCapture("File_name");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(0);
			kcap.setSource (KeywordCaptureSources.FILE);
			capSpec.addKeywordCapture (kcap);
			
			kcap = factory.createKeywordCapture("Dataset_Name");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(0);
			kcap.setSource (KeywordCaptureSources.DSNAME);
			capSpec.addKeywordCapture (kcap);

			kcap = factory.createKeywordCapture("From_Open_Status");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(0);
			kcap.setSource (KeywordCaptureSources.FROM_OPENSTATUS);
			capSpec.addKeywordCapture (kcap);

			kcap = factory.createKeywordCapture("To_Open_Status");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(0);
			kcap.setSource (KeywordCaptureSources.TO_OPENSTATUS);
			capSpec.addKeywordCapture (kcap);
			
			kcap = factory.createKeywordCapture("Enable_Status");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(0);
			kcap.setSource (KeywordCaptureSources.ENABLESTATUS);
			capSpec.addKeywordCapture (kcap);
			
			// Dispatch goes to the CATMAN queue in CFE format.
			CicsTSQEventAdapter cicsTSQEventAdapter = factory.createCicsTSQEventAdapter();
			cicsTSQEventAdapter.setQueueName ("CATMAN");
			cicsTSQEventAdapter.setDataFormat("CFE");

			newBinding.getEventDispatcherSpecification().setDispatcherAdapter(cicsTSQEventAdapter);
			newBinding.setAdapterResourceType(EMConstants.AdapterResourceType.EPADAPTER_EMBEDDED);
		}
		catch (DuplicateNameException e ){
			logger.logp(Level.SEVERE, CreateEventBindings.class.getName(), "getSampleFileOpenEventBinding",  e.getLocalizedMessage(), e); //$NON-NLS-1$
		}
		catch (Exception e ){
			logger.logp(Level.SEVERE, CreateEventBindings.class.getName(), "getSampleFileOpenEventBinding",  e.getLocalizedMessage(), e); //$NON-NLS-1$
		}
		return newBinding;
	}
	
	/**
	 * Get an event binding to generate an event when MYTCLASS transaction class goes over 60%
	 *
	 * @return
	 *    an EventBinding instance with the specification described above, null if an error occurs.
	 
	 */
	public static EventBinding getSampleTranClassEventBinding()
	{
		EventBinding newBinding = null;
		
		try {
			List<Schema> supportedSchemas = SchemaManager.getSupportedSchemas();
			// Schema index 2 again.
			ObjectFactory factory = new ObjectFactory(supportedSchemas.get(2));
			
			newBinding = factory.createEventBinding();
			
			newBinding.setDescription("Generate event when TRANCLASS goes over 60% of MAXACTIVE"); //$NON-NLS-1$
			newBinding.setUserTag("ebref005");
		
			EventSpecification eventSpec = factory.createEventSpecification(newBinding);
			eventSpec.setName("Tranclass_check");
			eventSpec.setDescription("Tranclass MYTCLASS goes to over 60%"); //$NON-NLS-1$
			newBinding.addEventSpecification(eventSpec);

			// Five text items are declared: Tranclass (8), then From_Active, To_Active, MaxActive
			// and PercentActive, each 3 characters.
			EventInformationItem eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("Tranclass");
			eventInfoItem.setDescription("Transaction Class"); //$NON-NLS-1$
			eventInfoItem.setLength(8);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
			
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("From_Active");
			eventInfoItem.setDescription("Active tasks (from)"); //$NON-NLS-1$
			eventInfoItem.setLength(3);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
			
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("To_Active");
			eventInfoItem.setDescription("Active tasks (to)");//$NON-NLS-1$
			eventInfoItem.setLength(3);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
		
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("MaxActive");
			eventInfoItem.setDescription("Maximum active tasks");//$NON-NLS-1$
			eventInfoItem.setLength(3);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
		
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("PercentActive");
			eventInfoItem.setDescription("Threshold crossed (percentage of maximum active)");//$NON-NLS-1$
			eventInfoItem.setLength(3);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
		
			EventCaptureSpecification capSpec = factory.createEventCaptureSpecification(newBinding);
			capSpec.setName("Check_TCLASS_going_over60");
			capSpec.setDescription("Check for TRANCLASS going over 60% active threshold");  //$NON-NLS-1$
			
			// For TRANCLASS_TASK_THRESHOLD, predicate 0 selects class MYTCLASS with EQ. Predicate
			// 1 uses operator GHT with the string value "60", because filter values are always
			// passed as strings here.
			ApiLocationFilter apiLoc = factory.createApiLocationFilter("TRANCLASS_TASK_THRESHOLD"); //$NON-NLS-1$
			KeywordPredicate apiKwdPredicateTranclass = apiLoc.getKeywordPredicate(0);
			apiKwdPredicateTranclass.setFilterOperator(FilterOperator.EQ);
			apiKwdPredicateTranclass.setFilterValue("MYTCLASS");
			
			KeywordPredicate apiKwdPredicatePercentActive = apiLoc.getKeywordPredicate(1);
			apiKwdPredicatePercentActive.setFilterOperator(FilterOperator.GHT);
			apiKwdPredicatePercentActive.setFilterValue("60");

			capSpec.setApiLocationFilter(apiLoc);
			eventSpec.addEventCaptureSpecification(capSpec);

			// The sources are TRANCLASS, FROM_ACTIVE, TO_ACTIVE, MAXACTIVE and PERCENT_MAXACTIVE,
			// matched by name to the five items, each with format length 0.
			KeywordCapture kcap = factory.createKeywordCapture("Tranclass");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(0);
			kcap.setSource (KeywordCaptureSources.TRANCLASS);
			capSpec.addKeywordCapture (kcap);
			
			kcap = factory.createKeywordCapture("From_Active");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(0);
			kcap.setSource (KeywordCaptureSources.FROM_ACTIVE);
			capSpec.addKeywordCapture (kcap);

			kcap = factory.createKeywordCapture("To_Active");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(0);
			kcap.setSource (KeywordCaptureSources.TO_ACTIVE);
			capSpec.addKeywordCapture (kcap);

			kcap = factory.createKeywordCapture("MaxActive");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(0);
			kcap.setSource (KeywordCaptureSources.MAXACTIVE);
			capSpec.addKeywordCapture (kcap);
			
			kcap = factory.createKeywordCapture("PercentActive");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(0);
			kcap.setSource (KeywordCaptureSources.PERCENT_MAXACTIVE);
			capSpec.addKeywordCapture (kcap);
			
			// Dispatch goes to the CATMAN queue in CFE format.
			CicsTSQEventAdapter cicsTSQEventAdapter = factory.createCicsTSQEventAdapter();
			cicsTSQEventAdapter.setQueueName ("CATMAN");
			cicsTSQEventAdapter.setDataFormat("CFE");

			newBinding.getEventDispatcherSpecification().setDispatcherAdapter(cicsTSQEventAdapter);
			newBinding.setAdapterResourceType(EMConstants.AdapterResourceType.EPADAPTER_EMBEDDED);
		}
		catch (DuplicateNameException e ){
			logger.logp(Level.SEVERE, CreateEventBindings.class.getName(), "getSampleTranClassEventBinding",  e.getLocalizedMessage(), e); //$NON-NLS-1$
		}
		catch (Exception e ){
			logger.logp(Level.SEVERE, CreateEventBindings.class.getName(), "getSampleTranClassEventBinding",  e.getLocalizedMessage(), e); //$NON-NLS-1$
		}
		return newBinding;
	}
	
	/**
	 * Get an event binding to generate an event when the unhandled abend EXCA occurs
	 *
	 * @return
	 *    an EventBinding instance with the specification described above, null if an error occurs.
	 
	 */
	public static EventBinding getSampleTranAbendEventBinding()
	{
		EventBinding newBinding = null;
		
		try {
			// Schema index 2 again.
			List<Schema> supportedSchemas = SchemaManager.getSupportedSchemas();
			ObjectFactory factory = new ObjectFactory(supportedSchemas.get(2));
			
			newBinding = factory.createEventBinding();
			
			newBinding.setDescription("Generate event when the unhandled abend EXCA occurs"); //$NON-NLS-1$
			newBinding.setUserTag("ebref006");
		
			EventSpecification eventSpec = factory.createEventSpecification(newBinding);
			eventSpec.setName("Unhandled_Abend");
			eventSpec.setDescription("EXCA Abend occurs"); //$NON-NLS-1$
			newBinding.addEventSpecification(eventSpec);

			// Three text items: User_ID (8), Transaction_ID (4) and Abcode (4).
			EventInformationItem eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("User_ID");
			eventInfoItem.setDescription("User Identifier"); //$NON-NLS-1$
			eventInfoItem.setLength(8);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
			
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("Transaction_ID");
			eventInfoItem.setDescription("Transaction Identifier"); //$NON-NLS-1$
			eventInfoItem.setLength(4);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
			
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("Abcode");
			eventInfoItem.setDescription("Abend Code");//$NON-NLS-1$
			eventInfoItem.setLength(4);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
		
			EventCaptureSpecification capSpec = factory.createEventCaptureSpecification(newBinding);
			capSpec.setName("Check_EXCA_ABEND");
			capSpec.setDescription("Check for unhandled abend EXCA");  //$NON-NLS-1$
			
			// For TRANSACTION_ABEND, predicate 0 selects transaction EGUI and predicate 1 selects
			// abend code EXCA, both with EQ.
			ApiLocationFilter apiLoc = factory.createApiLocationFilter("TRANSACTION_ABEND"); //$NON-NLS-1$
			KeywordPredicate apiKwdPredicateTran = apiLoc.getKeywordPredicate(0);
			apiKwdPredicateTran.setFilterOperator(FilterOperator.EQ);
			apiKwdPredicateTran.setFilterValue("EGUI");
			
			KeywordPredicate apiKwdPredicateAbcode = apiLoc.getKeywordPredicate(1);
			apiKwdPredicateAbcode.setFilterOperator(FilterOperator.EQ);
			apiKwdPredicateAbcode.setFilterValue("EXCA");

			capSpec.setApiLocationFilter(apiLoc);
			eventSpec.addEventCaptureSpecification(capSpec);

			// Unlike the samples above, these keyword captures set format lengths of 8, 4 and 4,
			// equal to the item lengths. Their sources are USERID, TRANSACTION and ABCODE.
			KeywordCapture kcap = factory.createKeywordCapture("User_ID");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(8);
			kcap.setSource (KeywordCaptureSources.USERID);
			capSpec.addKeywordCapture (kcap);
			
			kcap = factory.createKeywordCapture("Transaction_ID");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(4);
			kcap.setSource (KeywordCaptureSources.TRANSACTION);
			capSpec.addKeywordCapture (kcap);

			kcap = factory.createKeywordCapture("Abcode");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(4);
			kcap.setSource (KeywordCaptureSources.ABCODE);
			capSpec.addKeywordCapture (kcap);
			
			// Dispatch goes to the CATMAN queue in CFE format.
			CicsTSQEventAdapter cicsTSQEventAdapter = factory.createCicsTSQEventAdapter();
			cicsTSQEventAdapter.setQueueName ("CATMAN");
			cicsTSQEventAdapter.setDataFormat("CFE");

			newBinding.getEventDispatcherSpecification().setDispatcherAdapter(cicsTSQEventAdapter);
			newBinding.setAdapterResourceType(EMConstants.AdapterResourceType.EPADAPTER_EMBEDDED);
		}
		catch (DuplicateNameException e ){
			logger.logp(Level.SEVERE, CreateEventBindings.class.getName(), "getSampleTranAbendEventBinding",  e.getLocalizedMessage(), e); //$NON-NLS-1$
		}
		catch (Exception e ){
			logger.logp(Level.SEVERE, CreateEventBindings.class.getName(), "getSampleTranAbendEventBinding",  e.getLocalizedMessage(), e); //$NON-NLS-1$
		}
		return newBinding;
	}
	
	/**
	 * Get an event binding to generate an event when maxtasks goes over 80%
	 *
	 * @return
	 *    an EventBinding instance with the specification described above, null if an error occurs.
	 
	 */
	public static EventBinding getSampleMaxtasksEventBinding()
	{
		EventBinding newBinding = null;
		
		try {
			List<Schema> supportedSchemas = SchemaManager.getSupportedSchemas();
			// Schema index 2 again.
			ObjectFactory factory = new ObjectFactory(supportedSchemas.get(2));
			
			newBinding = factory.createEventBinding();
			
			newBinding.setDescription("Generate event when Task Threshold goes over 80%"); //$NON-NLS-1$
			newBinding.setUserTag("ebref007");
		
			EventSpecification eventSpec = factory.createEventSpecification(newBinding);
			eventSpec.setName("TASK_THRESHOLD_check");
			eventSpec.setDescription("Task threshold goes over 80%"); //$NON-NLS-1$
			newBinding.addEventSpecification(eventSpec);

			// Four text items of length 3: From_Tasks, To_Tasks, MaxTasks and PercentMaxtasks.
			EventInformationItem eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("From_Tasks");
			eventInfoItem.setDescription("Attached tasks (from)"); //$NON-NLS-1$
			eventInfoItem.setLength(3);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
			
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("To_Tasks");
			eventInfoItem.setDescription("Attached tasks (to)"); //$NON-NLS-1$
			eventInfoItem.setLength(3);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
			
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("MaxTasks");
			eventInfoItem.setDescription("Maximum Tasks");//$NON-NLS-1$
			eventInfoItem.setLength(3);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
		
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("PercentMaxtasks");
			eventInfoItem.setDescription("Threshold crossed (percentage of maximum tasks)");//$NON-NLS-1$
			eventInfoItem.setLength(3);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
		
			EventCaptureSpecification capSpec = factory.createEventCaptureSpecification(newBinding);
			capSpec.setName("Check_THRESHOLD_over_80");
			capSpec.setDescription("Check for Tasks going over 80% threshold");  //$NON-NLS-1$
			
			// TASK_THRESHOLD has only predicate 0 set, with GHT and the string value "80". The
			// variable name is carried over from the transaction-class sample; it is this filter's
			// first predicate.
			ApiLocationFilter apiLoc = factory.createApiLocationFilter("TASK_THRESHOLD"); //$NON-NLS-1$
			
			KeywordPredicate apiKwdPredicatePercentActive = apiLoc.getKeywordPredicate(0);
			apiKwdPredicatePercentActive.setFilterOperator(FilterOperator.GHT);
			apiKwdPredicatePercentActive.setFilterValue("80");

			capSpec.setApiLocationFilter(apiLoc);
			eventSpec.addEventCaptureSpecification(capSpec);

			// The sources are FROM_TASKS, TO_TASKS, MAXTASKS and PERCENT_MAXTASKS, each with
			// format length 0.
			KeywordCapture kcap = factory.createKeywordCapture("From_Tasks");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(0);
			kcap.setSource (KeywordCaptureSources.FROM_TASKS);
			capSpec.addKeywordCapture (kcap);
			
			kcap = factory.createKeywordCapture("To_Tasks");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(0);
			kcap.setSource (KeywordCaptureSources.TO_TASKS);
			capSpec.addKeywordCapture (kcap);

			kcap = factory.createKeywordCapture("MaxTasks");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(0);
			kcap.setSource (KeywordCaptureSources.MAXTASKS);
			capSpec.addKeywordCapture (kcap);
			
			kcap = factory.createKeywordCapture("PercentMaxtasks");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(0);
			kcap.setSource (KeywordCaptureSources.PERCENT_MAXTASKS);
			capSpec.addKeywordCapture (kcap);
			
			// Dispatch goes to the CATMAN queue in CFE format.
			CicsTSQEventAdapter cicsTSQEventAdapter = factory.createCicsTSQEventAdapter();
			cicsTSQEventAdapter.setQueueName ("CATMAN");
			cicsTSQEventAdapter.setDataFormat("CFE");

			newBinding.getEventDispatcherSpecification().setDispatcherAdapter(cicsTSQEventAdapter);
			newBinding.setAdapterResourceType(EMConstants.AdapterResourceType.EPADAPTER_EMBEDDED);
		}
		catch (DuplicateNameException e ){
			logger.logp(Level.SEVERE, CreateEventBindings.class.getName(), "getSampleMaxtasksEventBinding",  e.getLocalizedMessage(), e); //$NON-NLS-1$
		}
		catch (Exception e ){
			logger.logp(Level.SEVERE, CreateEventBindings.class.getName(), "getSampleMaxtasksEventBinding",  e.getLocalizedMessage(), e); //$NON-NLS-1$
		}
		return newBinding;
	}
	
	/**
	 * Get an event binding to generate an event when message DFHIE1003 is received
	 *
	 * @return
	 *    an EventBinding instance with the specification described above, null if an error occurs.
	 
	 */
	public static EventBinding getSampleMessageEventBinding()
	{
		EventBinding newBinding = null;
		
		try {
			List<Schema> supportedSchemas = SchemaManager.getSupportedSchemas();
			// This is the only sample that uses index 3 of the supported schema list, so it needs
			// at least four entries. With fewer, the IndexOutOfBoundsException is logged and null
			// is returned.
			ObjectFactory factory = new ObjectFactory(supportedSchemas.get(3));
			
			newBinding = factory.createEventBinding();
			
			newBinding.setDescription("Generate event when message DFHIE1003 is received"); //$NON-NLS-1$
			newBinding.setUserTag("ebref008");
		
			EventSpecification eventSpec = factory.createEventSpecification(newBinding);
			eventSpec.setName("Message_DFHIE1003_check");
			eventSpec.setDescription("Connection to client lost during conversation"); //$NON-NLS-1$
			newBinding.addEventSpecification(eventSpec);

			// Three text items: User_ID (8), Transaction_ID (4) and client_ip_addr (16).
			EventInformationItem eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("User_ID");
			eventInfoItem.setDescription("User Identifier"); //$NON-NLS-1$
			eventInfoItem.setLength(8);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
			
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("Transaction_ID");
			eventInfoItem.setDescription("Transaction Identifier"); //$NON-NLS-1$
			eventInfoItem.setLength(4);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
			
			eventInfoItem = factory.createEventInformationItem(eventSpec);
			eventInfoItem.setDataType("text");
			eventInfoItem.setName("client_ip_addr");
			eventInfoItem.setDescription("Client IP address"); //$NON-NLS-1$
			eventInfoItem.setLength(16);
			eventInfoItem.setDataPrecision(0);
			eventSpec.addEventInformationItem(eventInfoItem);
		
			EventCaptureSpecification capSpec = factory.createEventCaptureSpecification(newBinding);
			capSpec.setName("Message_DFHIE1003_ocurred");
			capSpec.setDescription("Check for message ID DFHIE1003");  //$NON-NLS-1$
			
			// The MESSAGE location filter sets only predicate 0, with EQ against DFHIE1003.
			ApiLocationFilter apiLoc = factory.createApiLocationFilter("MESSAGE"); //$NON-NLS-1$
			KeywordPredicate apiKwdPredicateMessageId = apiLoc.getKeywordPredicate(0);
			apiKwdPredicateMessageId.setFilterOperator(FilterOperator.EQ);
			apiKwdPredicateMessageId.setFilterValue("DFHIE1003");

			capSpec.setApiLocationFilter(apiLoc);
			eventSpec.addEventCaptureSpecification(capSpec);

			// User_ID and Transaction_ID come from USERID and TRANSACTION as in the abend sample.
			// client_ip_addr is taken from the INSERT4 source with format length 16, matching its
			// item length.
			KeywordCapture kcap = factory.createKeywordCapture("User_ID");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(8);
			kcap.setSource (KeywordCaptureSources.USERID);
			capSpec.addKeywordCapture (kcap);
			
			kcap = factory.createKeywordCapture("Transaction_ID");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(4);
			kcap.setSource (KeywordCaptureSources.TRANSACTION);
			capSpec.addKeywordCapture (kcap);

			kcap = factory.createKeywordCapture("client_ip_addr");
			kcap.setFormatdataType(FormatDataType.text);
			kcap.setFormatlength(16);
			kcap.setSource (KeywordCaptureSources.INSERT4);
			capSpec.addKeywordCapture (kcap);
			
			// Dispatch goes to the CATMAN queue in CFE format.
			CicsTSQEventAdapter cicsTSQEventAdapter = factory.createCicsTSQEventAdapter();
			cicsTSQEventAdapter.setQueueName ("CATMAN");
			cicsTSQEventAdapter.setDataFormat("CFE");

			newBinding.getEventDispatcherSpecification().setDispatcherAdapter(cicsTSQEventAdapter);
			newBinding.setAdapterResourceType(EMConstants.AdapterResourceType.EPADAPTER_EMBEDDED);
		}
		catch (DuplicateNameException e ){
			logger.logp(Level.SEVERE, CreateEventBindings.class.getName(), "getSampleMessageEventBinding",  e.getLocalizedMessage(), e); //$NON-NLS-1$
		}
		catch (Exception e ){
			logger.logp(Level.SEVERE, CreateEventBindings.class.getName(), "getSampleMessageEventBinding",  e.getLocalizedMessage(), e); //$NON-NLS-1$
		}
		return newBinding;
	}
	
	/**
	 * Get an event binding to generate an event when an order is being placed from the catalog.
	 *
	 * @return
	 *    an EventBinding instance with the specification described above, null if an error occurs.
	 
	 */
	public static EventBinding getCatalogOrderForDSIEEventBinding()
	{
		EventBinding newBinding = null;
		
		try {
			// Uses the current schema, like the stock-status sample, rather than an index into the
			// supported schema list.
			ObjectFactory factory = new ObjectFactory(SchemaManager.getCurrent());
			
			newBinding = factory.createEventBinding();
			
			newBinding.setDescription("Events relating to catalog orders: Catalog_order event generates an event when an order is being placed from the catalog."); //$NON-NLS-1$
			newBinding.setUserTag("");
		
			EventSpecification eventSpec = factory.createEventSpecification(newBinding);
			eventSpec.setName("Catalog_order");
			eventSpec.setDescription("A user has ordered an item from the catalog"); //$NON-NLS-1$
			newBinding.addEventSpecification(eventSpec);

			// Information items are made through createDSIEInfoItem and added here, because the
			// helper does not add them. In order they are Charge_department (text 8), Item_ref
			// (text 4), Quantity_required (numeric 3) and User_id (text 8).
			eventSpec.addEventInformationItem( createDSIEInfoItem(factory,eventSpec,"Charge_department",
					"Department to be charged for the order", //$NON-NLS-1$ 
					"text",8));
			eventSpec.addEventInformationItem( createDSIEInfoItem(factory,eventSpec,"Item_ref",
					"Reference number for the item", //$NON-NLS-1$
					"text",4));
			eventSpec.addEventInformationItem( createDSIEInfoItem(factory,eventSpec,"Quantity_required",
					"Number of units of the item that are required", //$NON-NLS-1$
					"numeric",3));
			eventSpec.addEventInformationItem( createDSIEInfoItem(factory,eventSpec,"User_id",
					"User id of the person placing the order", //$NON-NLS-1$
					"text",8));

			EventCaptureSpecification capSpec = factory.createEventCaptureSpecification(newBinding);
			capSpec.setName("order_prog_init");
			capSpec.setDescription("Capture an order event when a user places an order, based on the program driven when an order is placed, and the data passed to that program which indicates this is an order, with details about the order");  //$NON-NLS-1$
			
			// The PROGRAM_INIT location filter sets predicate 0 to program DFH0XVDS with EQ.
			ApiLocationFilter apiLoc = factory.createApiLocationFilter("PROGRAM_INIT"); //$NON-NLS-1$
			KeywordPredicate apiKwdPredicate = apiLoc.getKeywordPredicate(0);
			apiKwdPredicate.setFilterOperator(FilterOperator.EQ);
			apiKwdPredicate.setFilterValue("DFH0XVDS");
			capSpec.setApiLocationFilter(apiLoc);
			
			// The context filter switches off the transaction, current-program and EIBAID
			// predicates with OFF. It keeps only the command response, which must equal OK.
			ContextFilter context = factory.createContextFilter();
			TextPredicate predicate;
			predicate = context.getTransactionId();
			predicate.setOperator(FilterOperator.OFF);

			predicate = context.getCurrentProgram();
			predicate.setOperator(FilterOperator.OFF);

			predicate = context.getCommandResp();
			predicate.setOperator(FilterOperator.EQ);
			predicate.setValue("OK");

			predicate = context.getEibaid();
			predicate.setOperator(FilterOperator.OFF);
			predicate.setValue("");

			capSpec.setContextFilter(context);
			
			StringValueDataFilter dataFilter;
			
			// A single data filter reads the first 6 CHAR bytes of the COMMAREA and requires them
			// to equal "01ORDR". That value has six characters, matching length 6. The filter
			// names the same DSIE language structure constants as the captures below.
			dataFilter = capSpec.createStringValueDataFilter();
			dataFilter.setDataType(DataType.CHAR);
			dataFilter.setFilterValue("01ORDR");
			dataFilter.setOperator(FilterOperator.EQ);
			dataFilter.setLanguageVariableName("ca_request_id");
			dataFilter.setLanguageStructureName(DSIE_EVENT_LANGUAGE_STRUCTURE_NAME);
			dataFilter.setLanguageStructureFilename(DSIE_EVENT_LANGUAGE_STRUCTURE_FILENAME );
			dataFilter.setLength((short) 6);
			dataFilter.setOffset(0);
			dataFilter.setSource("COMMAREA");
			capSpec.addStringValueDataFilter(dataFilter);
			
			// The capture specification is linked before the data captures are added through the
			// helper.
			eventSpec.addEventCaptureSpecification(capSpec);

			// The four data captures read one contiguous COMMAREA range from byte 87 to byte 109.
			// User_id takes 87–94 (87 + 8 = 95), Charge_department 95–102 (95 + 8 = 103), Item_ref
			// 103–106 (103 + 4 = 107) and Quantity_required 107–109. Item_ref and
			// Quantity_required are read as ZONED; Quantity_required alone is formatted as
			// numeric.
			capSpec.addDataCapture(createDSIEDataCapture(factory,"Charge_department",
					"ca_charge_dept",DataType.CHAR,FormatDataType.text,8,95));
			capSpec.addDataCapture(createDSIEDataCapture(factory,"Item_ref",
					"ca_item_ref_number",DataType.ZONED,FormatDataType.text,4,103));
			capSpec.addDataCapture(createDSIEDataCapture(factory,"Quantity_required",
					"ca_quantity_req",DataType.ZONED,FormatDataType.numeric,3,107)); 
			capSpec.addDataCapture(createDSIEDataCapture(factory,"User_id",
					"ca_userid",DataType.CHAR,FormatDataType.text,8,87));

			// This is the only sample that dispatches over HTTP instead of a TS queue. It uses
			// URIMAP URIDSIE and data format DSIE, while keeping the embedded resource type like
			// the others.
			HttpEventAdapter httpEventAdapter = factory.createHttpAdapter();
			httpEventAdapter.setUrimap("URIDSIE");
			httpEventAdapter.setDataFormat("DSIE");
			
			newBinding.getEventDispatcherSpecification().setDispatcherAdapter(httpEventAdapter);
			newBinding.setAdapterResourceType(EMConstants.AdapterResourceType.EPADAPTER_EMBEDDED);
		}
		catch (DuplicateNameException e ){
			logger.logp(Level.SEVERE, CreateEventBindings.class.getName(), "getCatalogOrderForDSIEEventBinding",  e.getLocalizedMessage(), e); //$NON-NLS-1$
		}
		catch (Exception e ){
			logger.logp(Level.SEVERE, CreateEventBindings.class.getName(), "getCatalogOrderForDSIEEventBinding",  e.getLocalizedMessage(), e); //$NON-NLS-1$
		}
		
		return newBinding;
	}
	/**
	 * Helper to create an EventInformationItem for DSIE sample.
	 
	 */
	private static EventInformationItem createDSIEInfoItem(ObjectFactory factory, EventSpecification eventSpec, String eventItemName,
                                                               String description, String dataType ,  int length)
                throws DuplicateNameException {
	
	    // Creates the item against eventSpec and sets its fields, but does not add it to the
	    // specification; the caller must call addEventInformationItem. Data precision is always 0.
	    // DuplicateNameException is declared and reaches the caller's catch block.
	    EventInformationItem eventInfoItem = factory.createEventInformationItem(eventSpec);
	    eventInfoItem.setDataType(dataType);
	    eventInfoItem.setName(eventItemName);
	    eventInfoItem.setDescription(description);
	    eventInfoItem.setLength(length);
	    eventInfoItem.setDataPrecision(0);
	    return eventInfoItem;
    }


	/**
	 * Helper to create DataCapture for DSIE sample. Uses constants defined in this class.
	 
	 */
	private static DataCapture createDSIEDataCapture(ObjectFactory factory, String eventItemName, String languageVariableName,
                                                         DataType captureDataType, FormatDataType formatDataType,
                                                         int formatAndCaptureLength , int offset) {
	
	    // One length parameter sets both the capture length and the format length. For example,
	    // ca_quantity_req passes 3, so 3 bytes are read and 3 are formatted. The source is always
	    // COMMAREA, the codepage is always the class default, and the structure name and filename
	    // are always the DSIE constants. The capture is returned unattached for the caller to add.
	    DataCapture dcap = factory.createDataCapture(eventItemName);
	    dcap.setCaptureDataType(captureDataType);
	    dcap.setCaptureLength(formatAndCaptureLength);
	    dcap.setCodepage(defaultCodepage);
	    dcap.setFormatdataType(formatDataType);
	    dcap.setFormatlength(formatAndCaptureLength);
	    dcap.setLanguageStructureName(DSIE_EVENT_LANGUAGE_STRUCTURE_NAME );
	    dcap.setLanguageStructureFilename(DSIE_EVENT_LANGUAGE_STRUCTURE_FILENAME);
	    dcap.setLanguageVariableName(languageVariableName);
	    dcap.setOffset(offset);
	    dcap.setSource("COMMAREA");
	    return dcap;
    }
}
