// Stands in for the calling SDK.
package com.cyvabex.cloud.lemon;

public interface MtcDiagConstants {
}
