/*
 * Shows a short toast with a fixed message, then pops the top destination off the navigation back
 * stack, in that order.
 */
package net.lanmebex.armic

import android.content.Context
import android.widget.Toast
import androidx.navigation.NavHostController

internal suspend fun showNotFoundAndPopBack(context: Context, navController: NavHostController) {
    Toast.makeText(context, "\u0622\u0647\u0646\u06af \u06cc\u0627\u0641\u062a \u0646\u0634\u062f", Toast.LENGTH_SHORT).show()
    navController.popBackStack()
}
