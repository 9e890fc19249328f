/*
 * One form serves both login and registration. The registering flag decides which extra fields
 * show, the title that also labels the submit button, and which view model call the button makes.
 * The field values live in this composable, while loading and error come from the shared
 * MainViewModel.
 */
package net.lanmebex.armic.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import net.lanmebex.armic.viewmodel.MainViewModel

// Login, or registering a new account; both go back on success.
@Composable
fun LoginScreen(viewModel: MainViewModel, onBack: () -> Unit) {
    // Switching modes keeps every typed value, including the name and confirmation fields that are
    // hidden in login mode.
    var registering by remember { mutableStateOf(false) }
    var name by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var passwordConfirmation by remember { mutableStateOf("") }
    val loading by viewModel.loading.collectAsState()
    val error by viewModel.error.collectAsState()
    val title = if (registering) "ثبت‌نام" else "ورود"

    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(title, style = MaterialTheme.typography.headlineMedium)
        if (registering) {
            OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = { Text("نام") })
        }
        OutlinedTextField(email, { email = it }, Modifier.fillMaxWidth(), label = { Text("ایمیل") })
        // PasswordVisualTransformation only masks what is drawn. The state holds the plain text,
        // and that is what goes to the view model.
        OutlinedTextField(
            password, { password = it }, Modifier.fillMaxWidth(),
            label = { Text("رمز عبور") },
            visualTransformation = PasswordVisualTransformation()
        )
        if (registering) {
            OutlinedTextField(
                passwordConfirmation, { passwordConfirmation = it }, Modifier.fillMaxWidth(),
                label = { Text("تکرار رمز عبور") },
                visualTransformation = PasswordVisualTransformation()
            )
        }
        // The error flow is shared with other screens, so a message set elsewhere can show here
        // until the view model replaces it.
        error?.let { Text(it, color = Color.Red) }
        if (loading) CircularProgressIndicator()
        // The button is disabled while loading, which blocks a second submission while one is in
        // flight. The fields are passed on without any check here.
        Button(
            onClick = {
                if (registering) viewModel.register(name, email, password, passwordConfirmation, onBack)
                else viewModel.login(email, password, onBack)
            },
            enabled = !loading,
            modifier = Modifier.fillMaxWidth()
        ) { Text(title) }
        TextButton(onClick = { registering = !registering }) {
            Text(if (registering) "حساب دارید؟ ورود" else "حساب ندارید؟ ثبت‌نام")
        }
    }
}
