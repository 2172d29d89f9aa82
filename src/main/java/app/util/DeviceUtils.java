package app.util;

import android.os.Build;

public class DeviceUtils {
	/***
	 * is device ZUK, CoolPad
	 * @return true is Special Brand
	 */
	public static boolean isSpecialBrand() {
		// Case-insensitive match on Build.BRAND only; a null brand gives false.
		String brand = Build.BRAND;
		return "ZUK".equalsIgnoreCase(brand) || "Coolpad".equalsIgnoreCase(brand);
	}

}
