/*
 * Sets up the app's Material 3 theme: brand and status colours, a light and a dark colour scheme,
 * and corner shapes, applied through HrTheme. The brand colours come from BuildConfig fields, so
 * each build can set its own, while the status colours and the other scheme colours are fixed
 * here. HrTheme picks one colour scheme from its darkTheme flag and uses the same shapes in both
 * modes.
 */
package com.telnerio.mobile.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.telnerio.mobile.BuildConfig

// Colores de marca y de estado.
val BrandPrimary = Color(BuildConfig.BRAND_PRIMARY)
val BrandSecondary = Color(BuildConfig.BRAND_SECONDARY)
val BrandNavy = Color(BuildConfig.BRAND_NAVY)
/**
 * Status colours are not part of either scheme, so they look the same in light and dark mode.
 */
val StatusGreen = Color(0xFF2E7D32)
val StatusOrange = Color(0xFFEF6C00)
val StatusRed = Color(0xFFC62828)
val StatusBlue = Color(0xFF1565C0)
val StatusGray = Color(0xFF757575)

/**
 * Any colour role not set here keeps the lightColorScheme default.
 */
private val LightColors = lightColorScheme(
    primary = BrandPrimary,
    onPrimary = Color.White,
    primaryContainer = Color(BuildConfig.BRAND_PRIMARY_CONTAINER),
    onPrimaryContainer = Color(0xFF001C3A),
    secondary = BrandSecondary,
    onSecondary = Color(0xFF2B1700),
    secondaryContainer = Color(0xFFFFDDB5),
    onSecondaryContainer = Color(0xFF2B1700),
    tertiary = BrandNavy,
    onTertiary = Color.White,
    background = Color(0xFFF5F7FB),
    onBackground = Color(0xFF1A1C1E),
    surface = Color.White,
    onSurface = Color(0xFF1A1C1E),
    surfaceVariant = Color(0xFFE7ECF4),
    onSurfaceVariant = Color(0xFF43474E),
    error = Color(0xFFBA1A1A),
    onError = Color.White,
)

/**
 * The dark primary uses its own BuildConfig colour, and BrandPrimary moves to primaryContainer;
 * secondary and onSecondary match the light scheme.
 */
private val DarkColors = darkColorScheme(
    primary = Color(BuildConfig.BRAND_PRIMARY_DARK_THEME),
    onPrimary = Color(0xFF00315E),
    primaryContainer = BrandPrimary,
    onPrimaryContainer = Color.White,
    secondary = BrandSecondary,
    onSecondary = Color(0xFF2B1700),
    secondaryContainer = Color(0xFF6B4500),
    onSecondaryContainer = Color(0xFFFFDDB5),
    tertiary = Color(0xFFB8C6EA),
    onTertiary = BrandNavy,
    background = Color(0xFF0B1220),
    onBackground = Color(0xFFE2E2E6),
    surface = Color(0xFF131B2E),
    onSurface = Color(0xFFE2E2E6),
    surfaceVariant = Color(0xFF243049),
    onSurfaceVariant = Color(0xFFC3C6CF),
    error = Color(0xFFFFB4AB),
    onError = Color(0xFF690005),
)

/**
 * Medium and large are both 16dp; extraSmall and extraLarge keep the Material defaults.
 */
private val AppShapes = Shapes(
    small = RoundedCornerShape(8.dp),
    medium = RoundedCornerShape(16.dp),
    large = RoundedCornerShape(16.dp),
)

@Composable
fun HrTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // darkTheme only switches the colour scheme; shapes stay the same and typography is left at
    // the MaterialTheme default.
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        shapes = AppShapes,
        content = content,
    )
}
