package de.telberia.jfo.pagination;

import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.attributes.Margin;
import de.telberia.jfo.attributes.Values;
import de.telberia.jfo.env.Environment;
import de.telberia.util.Measure;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple-page-master that holds its regions in fields. The region-body always exists. The other
 * four regions are created on first get and dropped by the remove methods.
 */
public class SimplePageMaster extends FormattingObject implements PageMaster {

	private RegionBody regionBody = new RegionBody(this);
	private RegionBefore regionBefore = null;
	private RegionAfter regionAfter = null;
	private RegionStart regionStart = null;
	private RegionEnd regionEnd = null;
	
	
	/**
	 * Shared by all instances. It numbers the names generated as "spm0", "spm1" and so on when no
	 * master name is given.
	 */
	private static int spmCounter = 0;
	
	
	
	/**
	 * Page presets give width, height and one margin for all four sides, all in millimetres,
	 * because the SimplePageMaster(PageDescription) constructor wraps them with Measure.MM.
	 */
	public static PageDescription DIN_A0 = new PageDescription(841d, 1189d, 100d);
	public static PageDescription DIN_A1 = new PageDescription(594d, 841d, 70d);
	public static PageDescription DIN_A2 = new PageDescription(420d, 594d, 50d);
	public static PageDescription DIN_A3 = new PageDescription(297d, 420d, 35d);
	public static PageDescription DIN_A4 = new PageDescription(210d, 297d, 25d);
	public static PageDescription DIN_A5 = new PageDescription(148d, 210d, 17.5d);
	public static PageDescription DIN_A6 = new PageDescription(105d, 148d, 12.5d);
	
	public static PageDescription DIN_C4 = new PageDescription(99d, 210d, 5d);
	
	
	public SimplePageMaster() {
		// A null name makes setMasterName generate one.
		this((String) null);
	}
	

	public SimplePageMaster(PageDescription pd) {
		this(new Measure(Measure.MM, pd.width), new Measure(Measure.MM, pd.height));
		
		// A zero or negative preset margin leaves the page margins untouched.
		if (pd.margin > 0) {
			getMargin().setMarginBottom(new Measure(Measure.MM, pd.margin));
			getMargin().setMarginLeft(new Measure(Measure.MM, pd.margin));
			getMargin().setMarginRight((new Measure(Measure.MM, pd.margin)));
			getMargin().setMarginTop(new Measure(Measure.MM, pd.margin));
		}
	}
	
	
	public SimplePageMaster(String masterName) {
		super("fo:simple-page-master");
		setMasterName(masterName);
	}
	
	
	/**
	 * Constructs a new SimplePageMaster with the given dimensions.
	 * @param width Width of the SimplePageMaster to construct.
	 * @param height Height of the SimplePageMaster to construct.
	 */
	public SimplePageMaster(Measure width, Measure height) {
		// Delegating to the no-arg constructor gives the master a generated name before the size
		// is set.
		this();
		setHeight(height);
		setWidth(width);
	}
	
	
	/**
	 * Constructs a new SimplePageMaster with the given dimensions and margins.
	 * @param width Width of the SimplePageMaster to construct.
	 * @param height height of the SimplePageMaster to construct.
	 * @param marginHorizontal Horizontal margin
	 * @param marginVertical Vertical margin
	 */
	public SimplePageMaster(Measure width, Measure height, Measure marginHorizontal, Measure marginVertical) {
		this(width, height);
		getMargin().setMarginLeft(marginHorizontal);
		getMargin().setMarginRight(marginHorizontal);
		getMargin().setMarginTop(marginVertical);
		getMargin().setMarginBottom(marginVertical); 
	}
	

	/**
	 * One simple master serves every page, so the page number is ignored.
	 */
	public SimplePageMaster getSimplePageMaster(int pageNumber) {
		return this;
	}
	

	/**
	 * Creates and returns a clone of this object, including its regions.
	 * @throws CloneNotSupportedException If cloning is not supported.
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone() leaves the region fields pointing at this master's regions. Each one is
		// reassigned from cloned(..., spm), with the new master passed in.
		SimplePageMaster spm = (SimplePageMaster) super.clone();
		spm.regionBefore = (RegionBefore) cloned(regionBefore, spm); 
		spm.regionStart = (RegionStart) cloned(regionStart, spm);
		spm.regionEnd = (RegionEnd) cloned(regionEnd, spm);
		spm.regionAfter = (RegionAfter) cloned(regionAfter, spm);
		spm.regionBody = (RegionBody) cloned(regionBody, spm);
		
		return spm;
	}
	
	
	/**
	 * Never throws. On CloneNotSupportedException it prints the trace and returns this same
	 * instance, so the caller may get the original instead of a copy.
	 */
	public SimplePageMaster cloned() {
		try {
			return (SimplePageMaster) clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return this;
		}
	}
	
	
	public LayoutMasterSet getLayoutMasterSet() {
		// The cast throws ClassCastException when the parent is some other type.
		return (LayoutMasterSet) getParent();
	}
	
	
	public Margin getMargin() {
		return super.getMargin();
	}
	
	
	public void setMargin(Margin margin) {
		super.setMargin(margin);
	}
	
	
	public String getMasterName() {
		return getAttrAsString("master-name");
	}
	
	
	public void setWidth(Measure width) {
		// The attribute holds the size as text in CM with the argument 4, so getPageWidth reads
		// back a parsed value, not the given Measure.
		setAttribute("page-width", width.toString(Measure.CM, 4));
	}
	
	
	public void setHeight(Measure height) {
		setAttribute("page-height", height.toString(Measure.CM, 4));
	}
	
	
	public Measure getPageWidth() {
		return getMeasureValue("page-width");
	}
	
	
	public Measure getPageHeight() {
		return getMeasureValue("page-height");
	}
	
	
	public RegionBefore getRegionBefore() {
		// Calling this getter creates the region. getElements only emits it once it has
		// attributes.
		if (regionBefore == null)
			regionBefore  = new RegionBefore(this);

		return regionBefore;
	}
	
	
	public RegionAfter getRegionAfter() {
		if (regionAfter == null)
			regionAfter = new RegionAfter(this);

		return regionAfter;
	}
	
	
	public RegionEnd getRegionEnd() {
		if (regionEnd == null)
			regionEnd = new RegionEnd(this);

		return regionEnd;
	}
	
	
	public RegionStart getRegionStart() {
		if (regionStart == null)
			regionStart = new RegionStart(this);

		return regionStart;
	}
	
	
	public RegionBody getRegionBody() {
		return regionBody;
	}
	
	
	/**
	 * Only clears the field. A region-body margin set earlier by setRegionStart stays as it was.
	 */
	public void removeRegionStart() {
		regionStart = null;
	}
	
	
	public void removeRegionEnd() {
		regionEnd = null;
	}

	
	public void removeRegionBefore() {
		regionBefore = null;
	}
	
	
	public void removeRegionAfter() {
		regionAfter = null;
	}
	
	
	public void setMasterName(String masterName) {
		// A null name becomes "spm" plus the next counter value.
		if (masterName == null)
			synchronized (SimplePageMaster.class) { masterName = "spm" + spmCounter++; }
		
		setAttribute("master-name", masterName);
	}
	
	
	/**
	 * Adds (or changes) a region-after to this simple-page-master with the given extent and spacing.
	 * @param extent Extent of the region-after.
	 * @param spacing Spacing between region-after and region-body.
	 */
	
	public void setRegionAfter(Measure extent, Measure spacing) {
		// The body's bottom margin is extent plus spacing, which keeps the body clear of
		// region-after. For example, extent 1.5cm and spacing 0.5cm give a 2cm margin.
		getRegionBody().getMargin().setMarginBottom(extent.added(spacing));
		getRegionAfter().setExtent(extent);
	}
	
	
	/**
	 * Adds (or changes) a region-before to this simple-page-master with the given extent and spacing.
	 * @param extent Extent of the region-before.
	 * @param spacing Spacing between region-before and region-body.
	 */
	public void setRegionBefore(Measure extent, Measure spacing) {
		getRegionBody().getMargin().setMarginTop(extent.added(spacing));
		getRegionBefore().setExtent(extent);
	}
	
	
	/**
	 * Adds (or changes) a region-start to this simple-page-master with the given extent and spacing.
	 * @param extent Extent of the region-start.
	 * @param spacing Spacing between region-start and region-body.
	 */
	public void setRegionStart(Measure extent, Measure spacing) {
		getRegionBody().getMargin().setMarginLeft(extent.added(spacing));
		getRegionStart().setExtent(extent);
	}
	
	
	/**
	 * Adds (or changes) a region-end to this simple-page-master with the given extent and spacing.
	 * @param extent Extent of the region-end.
	 * @param spacing Spacing between region-end and region-body.
	 */
	public void setRegionEnd(Measure extent, Measure spacing) {
		getRegionBody().getMargin().setMarginRight(extent.added(spacing));
		getRegionEnd().setExtent(extent);
	}
	
	
	/**
	 * Helper method which calculates the effective main-reference-area (aka region-body) width depending on 
	 * SimplePageMaster size, page margin and region-start/-end extents. 
	 * @param dpi Not used in the calculation.
	 * @return Calculated width for the main-reference-area (aka region-body).
	 */
	public Measure getBodyWidth(int dpi) {
		// Width is page width minus the left and right page margins minus the start and end
		// extents. For example, 21cm - 2cm - 2cm - 1cm - 1cm = 15cm.
		Measure width = getPageWidth();
		
		if (width == null) {
			return null;
		}

		width = width.cloned();
		width.subtract(this.getMargin().getMarginLeft());
		width.subtract(this.getMargin().getMarginRight());

		// getRegionStart and getRegionEnd create missing regions, so this method leaves both
		// regions in place.
		if (this.getRegionStart() != null) {
			width.subtract(this.getRegionStart().getExtent());
		}

		if (this.getRegionEnd() != null) {
			width.subtract(this.getRegionEnd().getExtent());
		}
		
		return width;
	}
	

	/**
	 * Helper method which calculates the effective main-reference-area (aka region-body) height depending on 
	 * SimplePageMaster size, page margin and region-body top/bottom margins. 
	 * @param dpi Not used in the calculation.
	 * @return Calculated height for the main-reference-area (aka region-body).
	 */
	public Measure getBodyHeight(int dpi) {
		// Uses the region-body's top and bottom margins, which include extent and spacing. For
		// example, 29.7cm - 2cm - 2cm - 2cm - 2cm = 21.7cm.
		Measure height = getPageHeight();
		
		if (height == null) {
			return null;
		}
		
		height = height.cloned();
		height.subtract(getMargin().getMarginTop());
		height.subtract(getMargin().getMarginBottom());
		
		if (getRegionBody() != null) {
			height.subtract(getRegionBody().getMargin().getMarginTop());
			height.subtract(getRegionBody().getMargin().getMarginBottom());
		}
		
		return height;
	}
	
	
	/**
	 * Sets the page top margin, the before extent and the body top margin together. The body top
	 * margin is before plus spacing.
	 */
	public void setRegionTopSize(Measure margin, Measure before, Measure spacing) {
		getMargin().setMarginTop(margin);
		
		getRegionBefore().setExtent(before);
		getRegionBody().getMargin().setMarginTop(before.added(spacing));
	}
	
	
	public SimplePageMaster[] getUsedSimplePageMasters() {
		return new SimplePageMaster[] {this};
	}
	
	
	static Class writingModeClass;
	
	/**
	 * The class is looked up once and cached in the static field. Returns WRITING_MODE_LR_TB when
	 * the attribute is unset.
	 */
	public Values.WritingMode getWritingMode() {
		return (Values.WritingMode) getObjectValue("writing-mode", false, 
				(writingModeClass == null) ? (writingModeClass = classForName("de.telberia.jfo.attributes.Values$WritingMode")) : writingModeClass, 
				Values.WRITING_MODE_LR_TB);
	}
	
	
	public void setWritingMode(Values.WritingMode wm) {
		setAttribute("writing-mode", wm);
	}

	
	public List getElements() {
		// Child order is body, before, after, start, end. Optional regions without attributes are
		// left out.
		List children = new ArrayList(5); // Region body is a must.
		
		// Adding some regions
		children.add(regionBody);
		if (regionBefore != null && !regionBefore.getAttributeMap().isEmpty()) 
			children.add(regionBefore);
		if (regionAfter != null && !regionAfter.getAttributeMap().isEmpty()) 
			children.add(regionAfter);
		
		// Unlicensed: a fixed 1cm region-start is always added instead of the configured one
		if (Environment.instance().isLicensed()) {
			if (regionStart != null && !regionStart.getAttributeMap().isEmpty()) 
				children.add(regionStart);
		} else {
			// Built fresh on every call, so changes made to the returned object do not persist.
			// Any configured regionStart is not emitted in this branch.
			RegionStart rs = new RegionStart();
			rs.setExtent(new Measure("1cm"));
			children.add(rs);
			rs.setAttribute("overflow", "visible");
		}
		
		if (regionEnd != null && !regionEnd.getAttributeMap().isEmpty()) 
			children.add(regionEnd);
		
		return children;
	}
	
	
	/**
	 * Don't use.
	 * @param FO Region to set.
	 * @return true if the object was a region and has been set, false otherwise.
	 */
	public boolean addUnsafe(Object FO) {
		// Replaces the matching field as given. Anything that is not a region returns false and
		// leaves the master unchanged.
		if (FO instanceof RegionAfter) 
			regionAfter = (RegionAfter) FO;
		else if (FO instanceof RegionBefore) 
			regionBefore = (RegionBefore) FO;
		else if (FO instanceof RegionBody)
			regionBody = (RegionBody) FO;
		else if (FO instanceof RegionEnd)
			regionEnd = (RegionEnd) FO;
		else if (FO instanceof RegionStart)
			regionStart = (RegionStart) FO;
		else
			return false;
		
		return true;
	}

	
	
	/**
	 * Turns a missing class into NoClassDefFoundError, an Error, so callers need no
	 * checked-exception handling.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	
	//////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////
	////
	//// Inner Class: PageDescription
	////
	
	public static class PageDescription {
		/**
		 * Millimetre values. The constructor is private, so only the presets above exist.
		 */
		private double width;
		private double height;
		private double margin;
		private PageDescription(double width, double height, double margin) {
			this.width = width;
			this.height = height;
			this.margin = margin;  
		}
	}
}
