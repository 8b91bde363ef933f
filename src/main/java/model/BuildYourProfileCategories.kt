/*
 * Holds one list of Year entries for each of five age-range keys.
 */
package model

data class BuildYourProfileCategories(
    val `1-3_years`: List<Year>,
    val `3-5_years`: List<Year>,
    val `5-7_years`: List<Year>,
    val `7-9_years`: List<Year>,
    val `9-11_years`: List<Year>
)
