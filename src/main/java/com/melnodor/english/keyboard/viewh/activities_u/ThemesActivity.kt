/*
 * Lists six keyboard theme previews in a RecyclerView and stores the chosen one's index under
 * themeKey in KeyboardPrefs. onCreate builds one ThemeModels per drawable and marks the one whose
 * index equals the stored value. The tap callback given to ThemeAdapter saves the new index,
 * clears every mark, marks the tapped row and refreshes the list. The options menu can toggle the
 * soft keyboard so the theme can be tried, and the home arrow closes the screen.
 */
package com.melnodor.english.keyboard.viewh.activities_u

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.keyboard.prefs.store.KeyboardPrefs
import com.melnodor.english.keyboard.Datash.themeKey
import com.melnodor.english.keyboard.Modelh.ThemeModels
import com.melnodor.english.keyboard.ViewIds
import com.melnodor.english.keyboard.solutionapp.R
import com.melnodor.english.keyboard.themes.adapter.ThemeAdapter

class ThemesActivity : AppCompatActivity() {
    private var selectedThemeIndex = 0
    var adapter: ThemeAdapter? = null
    val themes = ArrayList<ThemeModels>()
    /**
     * A theme's position in this array is the id saved in the preferences, so reordering the array
     * changes which theme a saved id means.
     */
    private val themeDrawables = intArrayOf(R.drawable.theme1, R.drawable.theme2, R.drawable.theme3, R.drawable.theme4, R.drawable.theme5, R.drawable.theme6)
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_themes)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_white_black_24dp)
        // If the stored value is outside 0 to 5, no row starts out marked.
        selectedThemeIndex = KeyboardPrefs.getInstance(this)
                .getInt(themeKey())
        for (k in themeDrawables.indices) {
            val model = ThemeModels()
            // The callback saves themeId, so it must equal the drawable's index.
            model.themeId = k
            model.setimage_resouce(themeDrawables[k])
            model.setBoolean_selected(k == selectedThemeIndex)
            themes.add(model)
        }
        val nativeAdId = getString(R.string.native_advance)
        adapter = ThemeAdapter(nativeAdId, { themeModels: ThemeModels ->
            KeyboardPrefs.getInstance(this@ThemesActivity).putInt(themeKey(), themeModels.themeId)
            val sToastToShow = "Theme Selected  "
            val onBoardingToast = Toast.makeText(this@ThemesActivity, sToastToShow, Toast.LENGTH_SHORT)
            onBoardingToast.show()
            // All marks are cleared first so that only the tapped theme stays selected, and
            // notifyDataSetChanged then redraws every row.
            for (i in themes) {
                i.setBoolean_selected(false)
            }
            themeModels.setBoolean_selected(true)
            adapter?.notifyDataSetChanged()
        })
        adapter?.updateItems(true, themes)
        findViewById<RecyclerView>(ViewIds.themesRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.themesRecyclerView).adapter = adapter
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.setting_menu, menu)
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.testKeyboard) {
            val imeManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            // SHOW_FORCED toggles the keyboard on this window's token, so the current theme can be
            // tried without leaving the screen.
            imeManager.toggleSoftInputFromWindow(findViewById<LinearLayout>(ViewIds.themesLayout).applicationWindowToken, InputMethodManager.SHOW_FORCED, 0)
        }
        if (id == android.R.id.home) {
            finish()
        }
        // Returns true for every item, including ones not handled above.
        return true
    }
}
