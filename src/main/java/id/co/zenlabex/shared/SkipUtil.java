/*
 * Builds arrays of NameValue filter entries, each pairing a marker name with a slash-separated
 * path value; nearly every entry is named "$SKIP", and setPrCompact alone adds an "$INCLUDE"
 * entry. There are two shapes. The ...Compact methods take the caller's array, append their fixed
 * paths one by one through ArrayUtil.addToArray and return the last result. The
 * set...SkipAttribute methods take no input and return a fresh array built from a LinkedList. All
 * methods are static and share no state, so they can be called in any order, but callers must keep
 * the returned array of each append method.
 */
package id.co.zenlabex.shared;

import id.co.zenlabex.service.NameValue;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds only static methods and no fields, so every call builds its entries anew from string
 * literals.
 */
public class SkipUtil {
	/**
	 * Appends five $SKIP paths, all rooted at project: company, site, projectPits,
	 * projectEquipmentClasses and projectEquipments. The same five, in the same order, open
	 * setProjectEquipmentCompact.
	 */
	public static NameValue[] setMonthlyPlanningCompact(NameValue[] filterArray) throws Exception {
		NameValue filter = new NameValue();

		filter.setName("$SKIP");
		filter.setValue("project/company");
		// The cast needs addToArray's result to be a NameValue[] at run time, or it throws
		// ClassCastException; reassigning filterArray makes each later append build on this result
		// rather than on the caller's original array.
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("project/site");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("project/projectPits");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("project/projectEquipmentClasses");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("project/projectEquipments");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		return filterArray;
	}

	/**
	 * Appends seven $SKIP paths: three under company, then site/company, then three single-segment
	 * paths.
	 */
	public static NameValue[] setProjectCompact(NameValue[] filterArray) throws Exception {
		NameValue filter = new NameValue();

		filter.setName("$SKIP");
		filter.setValue("company/companyAddresses");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("company/departments");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("company/sites");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("site/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		// These last three are single-segment paths, while setMonthlyPlanningCompact writes the
		// same names under project/.
		filter.setValue("projectPits");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("projectEquipmentClasses");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("projectEquipments");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		return filterArray;
	}

	/**
	 * Appends eleven $SKIP paths: the five project/... entries of setMonthlyPlanningCompact, then
	 * brand/brandModels, three company/... entries and two vendor/... entries. The company entries
	 * come in the order companyAddresses, sites, departments, which differs from
	 * setProjectCompact.
	 */
	public static NameValue[] setProjectEquipmentCompact(NameValue[] filterArray) throws Exception {
		NameValue filter = new NameValue();
		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("project/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("project/site");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("project/projectPits");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("project/projectEquipmentClasses");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("project/projectEquipments");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		// From here on the paths no longer start at project but at brand, company and vendor.
		filter.setValue("brand/brandModels");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("company/companyAddresses");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("company/sites");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("company/departments");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("vendor/materialGroups");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("vendor/vendorAddresses");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		return filterArray;
	}

	
	/* Purchase Requisition Task */
	public static NameValue[] setPrSkipAttribute() throws Exception {
		// Builds a standalone list of twelve $SKIP paths: five on company, site and department,
		// then seven prItems/... paths. Those seven equal setPrItemSkipAttribute's entries with a
		// prItems/ prefix, in the same order, so editing one list without the other makes them
		// diverge.
		List<NameValue> lst = new LinkedList<NameValue>();
		NameValue filter = new NameValue();

		filter.setName("$SKIP");
		filter.setValue("company/departments");
		lst.add(filter);

		// A new object is created before each add because LinkedList.add stores the reference
		// itself; reusing one instance would leave the list holding it several times, each showing
		// the last value set.
		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("company/companyAddresses");
		lst.add(filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("company/sites");
		lst.add(filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("site/company");
		lst.add(filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("department/company");
		lst.add(filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("prItems/costCode/companies");
		lst.add(filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("prItems/costCode/type");
		lst.add(filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("prItems/uom/type");
		lst.add(filter);
		

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("prItems/material/type");
		lst.add(filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("prItems/material/uom");
		lst.add(filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("prItems/material/group");
		lst.add(filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("prItems/vendor/materialGroups");
		lst.add(filter);

		// The array is sized to the list, here 12, so List.toArray fills nv itself and its return
		// value can be ignored; a shorter array would make toArray allocate a new one and nv would
		// be left holding nulls.
		NameValue[] nv = new NameValue[lst.size()];
		lst.toArray(nv);

		return nv;
	}
	
	/**
	 * Returns a one-entry array with materialGroups, the relative form of the
	 * vendor/materialGroups path used in the item lists.
	 */
	public static NameValue[] setPrVendorSkipAttribute() throws Exception {
		List<NameValue> lst = new LinkedList<NameValue>();
		NameValue filter = new NameValue();

		filter.setName("$SKIP");
		filter.setValue("materialGroups");
		lst.add(filter);
		
		NameValue[] nv = new NameValue[lst.size()];
		lst.toArray(nv);

		return nv;
	}
	
	/**
	 * One entry, type, the relative form of the uom/type path.
	 */
	public static NameValue[] setPrUomSkipAttribute() throws Exception {
		List<NameValue> lst = new LinkedList<NameValue>();
		NameValue filter = new NameValue();
		
		filter.setName("$SKIP");
		filter.setValue("type");
		lst.add(filter);
		
		NameValue[] nv = new NameValue[lst.size()];
		lst.toArray(nv);

		return nv;
	}
	
	/**
	 * One entry, company, matching site/company in setPrSkipAttribute.
	 */
	public static NameValue[] setPrSiteSkipAttribute() throws Exception {
		List<NameValue> lst = new LinkedList<NameValue>();
		NameValue filter = new NameValue();
		
		filter.setName("$SKIP");
		filter.setValue("company");
		lst.add(filter);
		
		NameValue[] nv = new NameValue[lst.size()];
		lst.toArray(nv);

		return nv;
	}
	/**
	 * Seven $SKIP paths relative to a single item; with a prItems/ prefix they are the last seven
	 * entries of setPrSkipAttribute, in the same order.
	 */
	public static NameValue[] setPrItemSkipAttribute() throws Exception {
		List<NameValue> lst = new LinkedList<NameValue>();
		
		NameValue filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("costCode/companies");
		lst.add(filter);
		
		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("costCode/type");
		lst.add(filter);
		
		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("uom/type");
		lst.add(filter);
		
		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("material/type");
		lst.add(filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("material/uom");
		lst.add(filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("material/group");
		lst.add(filter);
		
		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("vendor/materialGroups");
		lst.add(filter);

		NameValue[] nv = new NameValue[lst.size()];
		lst.toArray(nv);

		return nv;
	}

	/**
	 * Two entries, group then uom, matching material/group and material/uom; material/type from
	 * the item lists has no counterpart here.
	 */
	public static NameValue[] setPrMaterialSkipAttribute() throws Exception {
		List<NameValue> lst = new LinkedList<NameValue>();
		NameValue filter = new NameValue();
		
		filter.setName("$SKIP");
		filter.setValue("group");
		lst.add(filter);
		
		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("uom");
		lst.add(filter);
		
		NameValue[] nv = new NameValue[lst.size()];
		lst.toArray(nv);

		return nv;
	}
	
	/**
	 * One entry, company, the relative form of department/company.
	 */
	public static NameValue[] setPrDepartmentSkipAttribute() throws Exception {
		List<NameValue> lst = new LinkedList<NameValue>();
		NameValue filter = new NameValue();
		
		filter.setName("$SKIP");
		filter.setValue("company");
		lst.add(filter);
		
		NameValue[] nv = new NameValue[lst.size()];
		lst.toArray(nv);

		return nv;
	}
	
	/**
	 * Two entries, companies then type, matching the costCode/companies and costCode/type paths of
	 * setPrItemSkipAttribute.
	 */
	public static NameValue[] setPrCoaPrSkipAttribute() throws Exception {
		List<NameValue> lst = new LinkedList<NameValue>();
		
		NameValue filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("companies");
		lst.add(filter);
		
		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("type");
		lst.add(filter);
		
		NameValue[] nv = new NameValue[lst.size()];
		lst.toArray(nv);

		return nv;
	}
	
	/**
	 * Three entries matching the company/... paths in setPrSkipAttribute, though in the order
	 * companyAddresses, sites, departments rather than with departments first.
	 */
	public static NameValue[] setPrCompanySkipAttribute() throws Exception {
		List<NameValue> lst = new LinkedList<NameValue>();
		
		NameValue filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("companyAddresses");
		lst.add(filter);
		
		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("sites");
		lst.add(filter);
		
		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("departments");
		lst.add(filter);
		
		NameValue[] nv = new NameValue[lst.size()];
		lst.toArray(nv);

		return nv;
	}

	/* Company Task */

	public static NameValue[] setCompanyCompact(NameValue[] filterArray) throws Exception {
		// Appends two $SKIP paths, sites/company and departments/company, each leading from a
		// company's children back to a company. setDepartmentCompact and setSiteCompact use the
		// same two paths with a company/ prefix.
		NameValue filter = new NameValue();
		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("sites/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("departments/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		return filterArray;
	}

	/* Department Task */
	public static NameValue[] setDepartmentCompact(NameValue[] filterArray) throws Exception {
		// Appends company/sites/company and company/departments/company; setSiteCompact appends
		// exactly the same two values in the same order.
		NameValue filter = new NameValue();
		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("company/sites/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("company/departments/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		return filterArray;
	}

	/* Site Task */
	public static NameValue[] setSiteCompact(NameValue[] filterArray) throws Exception {
		// Identical in effect to setDepartmentCompact: the same two values in the same order.
		NameValue filter = new NameValue();
		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("company/sites/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("company/departments/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		return filterArray;
	}

	/* AppUser Task */
	public static NameValue[] setAppUserCompact(NameValue[] filterArray) throws Exception {
		// Appends eight $SKIP paths: the sites/company and departments/company pair under
		// baseCompany, then baseSite/company and baseDepartment/company, the pair again under
		// companies, and finally the bare pair as in setCompanyCompact.
		NameValue filter = new NameValue();
		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("baseCompany/sites/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("baseCompany/departments/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("baseSite/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("baseDepartment/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("companies/sites/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("companies/departments/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("sites/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("departments/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		return filterArray;
	}

	public static NameValue[] setPrCompact(NameValue[] filterArray) throws Exception {

		NameValue filter = new NameValue();
		filter = new NameValue();
		filter.setName("$INCLUDE");
		filter.setValue("prItems/*");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);
		return filterArray;
	}

	/* PrItem Task */
	public static NameValue[] setPrItemCompact(NameValue[] filterArray) throws Exception {
		// Appends the single path costCode/companies, one of the seven entries
		// setPrItemSkipAttribute returns.
		NameValue filter = new NameValue();
		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("costCode/companies");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		return filterArray;
	}

	/* PO Task */

	public static NameValue[] setPoCompact(NameValue[] filterArray) throws Exception {
		// Appends eleven $SKIP paths: three on the order's own company and site, then eight under
		// poItems. Those eight equal setPoItemCompact's entries with a poItems/ prefix, in the
		// same order, so the two lists need matching edits.
		NameValue filter = new NameValue();
		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("company/sites/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("company/departments/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("site/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("poItems/pr/company/sites/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("poItems/pr/company/departments/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("poItems/pr/department/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("poItems/pr/site/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		// The prItems/company/... paths reach a company through each item of the linked pr,
		// separate from the pr/company/... paths a few entries above.
		filter.setValue("poItems/pr/prItems/company/sites/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("poItems/pr/prItems/company/departments/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("poItems/pr/prItems/costCode/companies");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("poItems/coa/companies");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		return filterArray;
	}

	/* PoItem Task */
	public static NameValue[] setPoItemCompact(NameValue[] filterArray) throws Exception {
		// Appends eight $SKIP paths relative to one item: seven under pr, ending with
		// pr/prItems/costCode/companies, and then coa/companies.
		NameValue filter = new NameValue();
		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("pr/company/sites/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("pr/company/departments/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("pr/department/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("pr/site/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("pr/prItems/company/sites/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("pr/prItems/company/departments/company");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("pr/prItems/costCode/companies");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		filter = new NameValue();
		filter.setName("$SKIP");
		filter.setValue("coa/companies");
		filterArray = (NameValue[]) ArrayUtil.addToArray(filterArray, filter);

		return filterArray;
	}

}
