// Stand-in for XCL-Charts' XEnum: the option enums the app passes to charts.
package org.xclcharts.renderer;

public class XEnum {
	public enum SliceLabelStyle {
		BROKENLINE
	}

	public enum LabelLinePoint {
		END
	}

	public enum LegendType {
		COLUMN
	}

	public enum HorizontalAlign {
		LEFT
	}

	public enum VerticalAlign {
		MIDDLE
	}

	public enum PointerStyle {
		TRIANGLE
	}

	public enum Location {
		BOTTOM
	}
}
