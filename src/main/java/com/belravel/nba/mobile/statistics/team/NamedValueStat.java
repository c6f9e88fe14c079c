/*
 * A NamedValue extended with detail, short name, singular and plural labels. It is filled either
 * from the Name, Value, Detail, ShortName, NameSingular and NamePlural attributes of an XML node,
 * or directly from strings.
 */
package com.belravel.nba.mobile.statistics.team;

import com.belravel.common.android.util.NamedValue;
import com.belravel.common.android.xml.Node;

public class NamedValueStat extends NamedValue
{
	private static final long serialVersionUID = -4053735297468721686L;

	public String detail;
	public String shortName;
    public String nameSingular;
    public String namePlural;
	
	public NamedValueStat(Node child)
	{
		// Name and Value feed the base NamedValue. The remaining attributes fill the extra fields.
		super(child.getAttributeWithName("Name"),
        child.getAttributeWithName("Value"));

        this.detail = child.getAttributeWithName("Detail");
        this.shortName = child.getAttributeWithName("ShortName");
        this.nameSingular = child.getAttributeWithName("NameSingular");
        this.namePlural = child.getAttributeWithName("NamePlural");
	}

    public NamedValueStat(String name, String value, String shortName, String detail) {
        super(name, value);
        this.detail = detail;
        this.shortName = shortName;
        // With the string constructor, the name serves as both the singular and the plural label.
        this.nameSingular = name;
        this.namePlural = name;
    }

}
