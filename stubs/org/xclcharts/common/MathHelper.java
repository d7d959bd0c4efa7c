// Stand-in for XCL-Charts' MathHelper: decimal-exact arithmetic.
package org.xclcharts.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathHelper {
	private static final MathHelper INSTANCE = new MathHelper();

	public static MathHelper getInstance() {
		return INSTANCE;
	}

	public double add(double a, double b) {
		return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
	}

	public double sub(double a, double b) {
		return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
	}

	public double div(double a, double b) {
		return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), 10, RoundingMode.HALF_UP).doubleValue();
	}
}
