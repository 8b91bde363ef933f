/*
 * Runs one SpeechRecognizer session per showing. show checks the device, opens the dialog and
 * starts free-form listening, the listener callbacks write status text into the dialog, and the
 * first result opens the search screen. The recogniser is created in show and destroyed in
 * dismiss, so each showing gets a new one.
 */
package dialog

import Assemblers.Assembler
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.widget.TextView
import android.widget.Toast
import com.meltalio.core.R

/**
 * Voice search of the search tab: listens through Android's SpeechRecognizer and searches the spoken words
 * (SearchActivity). Without a recogniser on the device it says so and is not shown.
 */
class VoiceDialog(private val activity: Activity) : Dialog(activity, R.style.DialogWithOutTitle), RecognitionListener {

    private var speechRecognizer: SpeechRecognizer? = null
    private lateinit var voiceText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_voice)
        voiceText = findViewById(R.id.tv_voice_text)
        findViewById<TextView>(R.id.tv_voice_cancel).setOnClickListener { dismiss() }
    }

    override fun show() {
        // Returning before super.show() keeps the dialog hidden, and no recogniser is created.
        if (!SpeechRecognizer.isRecognitionAvailable(activity)) {
            Toast.makeText(activity, "Voice search is not available on this device", Toast.LENGTH_SHORT).show()
            return
        }
        // The dialog is shown before listening starts because its first show runs onCreate, which
        // sets the voiceText that every callback writes to.
        super.show()
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity)
        speechRecognizer?.setRecognitionListener(this)
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        speechRecognizer?.startListening(intent)
    }

    override fun dismiss() {
        // Every way out through dismiss, whether the cancel text or a finished search, destroys
        // the recogniser so it stops listening.
        speechRecognizer?.destroy()
        speechRecognizer = null
        super.dismiss()
    }

    override fun onResults(results: Bundle?) {
        val words = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
        // With no words the dialog stays open with the message, and no new listening is started.
        if (words.isNullOrEmpty()) {
            voiceText.text = "Sorry, I didn't catch that"
            return
        }
        val intent = Assembler.appAssembler.searchActivity
        // The first entry of the result list is the recogniser's best guess; it goes to the search
        // screen as "searchBook".
        intent.putExtra("searchBook", words[0])
        activity.startActivity(intent)
        dismiss()
    }

    override fun onError(error: Int) {
        voiceText.text = "Sorry, I didn't catch that"
    }

    override fun onReadyForSpeech(params: Bundle?) {
        voiceText.text = "Listening..."
    }

    override fun onPartialResults(partialResults: Bundle?) {
        val words = partialResults?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
        if (!words.isNullOrEmpty()) voiceText.text = words[0]
    }

    override fun onBeginningOfSpeech() {}

    override fun onRmsChanged(rmsdB: Float) {}

    override fun onBufferReceived(buffer: ByteArray?) {}

    override fun onEndOfSpeech() {}

    override fun onEvent(eventType: Int, params: Bundle?) {}
}
