/*
 * A FlexboxLayout that collects pictures for a damage report and shows each one as a round preview
 * that the user can tap to remove. Tapping the add button opens a dialog that either takes a photo
 * or opens the gallery. The camera needs the CAMERA permission first. The results come back to the
 * hosting Activity under request codes 2 and 1, and each picture is then added through addImage.
 * Each Uri is stored in pictureUris under its hash, and the same hash is used as the tag of its
 * preview view. endChanges must run after each add or remove, because it shows or hides the add
 * button. The Uris and the pending camera Uri are kept in the saved view state, so they survive
 * recreation.
 */
package de.fenvonia.flinkster.damage.damagereport.app

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.google.android.flexbox.AlignContent
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout

import de.fenvonia.flinkster.FlinksterApplication
import de.fenvonia.flinkster.analytics.AnalyticManager
import de.fenvonia.flinkster.api.utils.Base64ImageFactory
import de.fenvonia.flinkster.api.utils.DateUtils
import de.fenvonia.flinkster.bw.R
import de.fenvonia.flinkster.dialog.DialogCreator
import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.io.IOException

import javax.inject.Inject

class PicturesAttacherView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FlexboxLayout(context, attrs, defStyle) {

    /**
     * Set just before the camera intent starts and kept in the saved state, so it is still known
     * when the capture result returns after recreation.
     */
    var mCurrentPhotoUri: Uri? = null
    /**
     * Each key is imageUri.hashCode(), which is also the tag of that Uri's preview view.
     */
    private var pictureUris: SparseArray<Uri> = SparseArray()
    /**
     * Lazy because the button only exists after the init block has inflated the layout. endChanges
     * removes the view and adds it back, and this one cached reference stays valid throughout.
     */
    private val addButton: ImageButton by lazy { findViewById<ImageButton>(de.fenvonia.flinkster.R.id.add_picture_button) }

    @Inject
    @JvmField
    var analyticManager: AnalyticManager? = null

    init {
        // Injection runs before inflation, so analyticManager is set before any child is added.
        FlinksterApplication.inject(this)
        View.inflate(context, R.layout.pictures_attacher_view, this)
        flexWrap = FlexWrap.WRAP
        alignItems = AlignItems.FLEX_START
        alignContent = AlignContent.FLEX_START
        // Dividers before, between and after items space the previews, including the outer edges.
        setShowDivider(FlexboxLayout.SHOW_DIVIDER_BEGINNING or FlexboxLayout.SHOW_DIVIDER_MIDDLE or FlexboxLayout.SHOW_DIVIDER_END)
        setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.flexbox_divider))

    }

    /**
     * Runs for every child added, including the inflated button and each re-add in endChanges.
     * Each time it replays the staggered animation and sets the click listener again. The hint is
     * chosen from childCount at the moment of the click. With only the button, childCount is 1 and
     * the first hint is shown. With three or more children, the third hint is shown.
     */
    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        animateChilds()
        addButton.setOnClickListener {
            val message = context.run {
                when (childCount) {
                    1 -> getString(R.string.hint_attach_pictures_1)
                    2 -> getString(R.string.hint_attach_pictures_2)
                    3 -> getString(R.string.hint_attach_pictures_3)
                    else -> {
                        getString(R.string.hint_attach_pictures_3)
                    }
                }
            }

            val dialog = Dialog(context)
            dialog.setTitle(R.string.label_attach_pictures)
            dialog.setContentView(R.layout.attach_picture_dialog)
            dialog.findViewById<RelativeLayout>(de.fenvonia.flinkster.R.id.capture_layout).setOnClickListener {
                dispatchCapturePictureIntentWithCheck()
                dialog.dismiss()

            }

            dialog.findViewById<RelativeLayout>(de.fenvonia.flinkster.R.id.select_layout).setOnClickListener {
                dispatchSelectPictureIntent()
                dialog.dismiss()

            }
            dialog.findViewById<TextView>(de.fenvonia.flinkster.R.id.attach_picture_message).text = message
            dialog.show()
        }
    }

    /**
     * Wraps the parent's state in a Bundle next to the pending camera Uri and the attached Uris.
     * onRestoreInstanceState reads back these same keys.
     */
    override fun onSaveInstanceState(): Parcelable? {
        return Bundle().apply {
            putParcelable("superState", super.onSaveInstanceState())
            putParcelable("currentUri", mCurrentPhotoUri)
            putSparseParcelableArray("imageUris", pictureUris)
        }
    }

    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        if (parcelable is Bundle) {
            mCurrentPhotoUri = parcelable.getParcelable("currentUri")
            val superState = parcelable.getParcelable<Parcelable?>("superState")
            val imageUris = parcelable.getSparseParcelableArray<Uri>("imageUris")
            // A missing array becomes an empty one, so the loop below does nothing.
            pictureUris = imageUris ?: SparseArray(0)
            for (i in 0 until pictureUris.size()) {
                // Previews are rebuilt from the stored Uris. addImage puts each one back under the
                // same hash key, which replaces the entry instead of adding a new one.
                addImage(pictureUris.valueAt(i))
            }
            // The parent state is restored only after the previews have been re-added.
            super.onRestoreInstanceState(superState)
        } else {
            super.onRestoreInstanceState(parcelable)
        }
    }

    internal fun dispatchSelectPictureIntent() {
        val galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // The picked picture returns under request code 1.
        ActivityCompat.startActivityForResult(context as Activity, galleryIntent, 1, null)
    }

    /**
     * Does nothing if no app can handle the capture intent. A file that cannot be created, or a
     * FileProvider Uri that cannot be built, is reported as a non-fatal exception, and the camera
     * is not launched. Otherwise the camera writes into that Uri, and the result returns under
     * request code 2.
     */
    fun dispatchCapturePictureIntent() {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            takePictureIntent.resolveActivity(context.packageManager)?.also {
                val photoFile: File? = try {
                    createImageFile()
                } catch (ex: IOException) {
                    analyticManager?.sendNonFatalException(ex)
                    null
                }
                photoFile?.takeIf { it.exists() }?.also { file ->
                    val value = try {
                        FileProvider.getUriForFile(
                            context,
                            "de.fenvonia.flinkster.bw",
                            file
                        )
                    } catch (e: IllegalArgumentException) {
                        analyticManager?.sendNonFatalException(e)
                        return
                    }
                    mCurrentPhotoUri = value
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, value)
                    ActivityCompat.startActivityForResult(context as Activity, takePictureIntent, 2, null)
                }
            }
        }
    }

    fun addImage(imageUri: Uri) {
        // The bitmap is decoded within image_preview_width on both sides. A null result adds
        // nothing.
        Base64ImageFactory.createBitmap(
            context,
            imageUri,
            resources.getDimensionPixelSize(R.dimen.image_preview_width),
            resources.getDimensionPixelSize(R.dimen.image_preview_width)
        )?.apply { addImage(this, imageUri) }
    }

    /**
     * The URI hash is both the map key and the view's tag, so the remove dialog can drop the
     * matching entry. Equal URIs share one key, so a picture already shown gets no second preview.
     */
    private fun addImage(bitmap: Bitmap, imageUri: Uri) {
        val id = imageUri.hashCode()
        if (findViewWithTag<View>(id) != null) return
        pictureUris.put(id, imageUri)

        val damagePictureItem = LayoutInflater.from(context).inflate(
            R.layout.damage_picture_item, this, false
        ) as CircleImageView
        // The preview goes in front of the last child, which is the add button while it is
        // attached.
        addView(damagePictureItem, childCount - 1)
        damagePictureItem.setImageBitmap(bitmap)
        damagePictureItem.tag = id

        // Both the click and the long click open the removal dialog. It returns true, which
        // consumes the long click.
        damagePictureItem.setOnClickListener { openRemovePictureDialog(it) }
        damagePictureItem.setOnLongClickListener { openRemovePictureDialog(it) }

        endChanges()

    }

    /**
     * Only on confirmation does it remove the map entry by the view's tag, then the view itself.
     * It then calls endChanges, which may bring the add button back.
     */
    private fun openRemovePictureDialog(damagePictureItem: View): Boolean {
        DialogCreator.createRemovePictureDialog(context, DialogInterface.OnClickListener { _, _ ->
            pictureUris.remove(damagePictureItem.tag as Int)
            removeView(damagePictureItem)
            endChanges()
        }).show()
        return true
    }

    internal fun dispatchCapturePictureIntentWithCheck() {
        when {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED -> {
                dispatchCapturePictureIntent()
            }
            else -> {
                // Without the permission, nothing is launched here. Only a request with code 12 is
                // sent, and its result goes to the Activity.
                androidx.legacy.app.ActivityCompat.requestPermissions(
                    context as Activity, arrayOf(Manifest.permission.CAMERA), 12
                )
            }
        }
    }

    private fun animateChilds() {
        for (i in 0 until childCount) {
            // Each child starts 150 ms after the one before it. With three children, the offsets
            // are 150, 300 and 450 ms, and the button then gets 600 ms.
            val anim = scaleAnimation(150 * (i + 1).toLong())
            getChildAt(i).startAnimation(anim)
        }
        val anim = scaleAnimation(150 * (childCount + 1).toLong())
        addButton.startAnimation(anim)
    }

    /**
     * Scales from nothing to full size around the view's centre over 500 ms. The overshoot
     * interpolator makes it bounce past full size, and fillAfter keeps the final size.
     */
    private fun scaleAnimation(startOffset: Long): ScaleAnimation {
        return ScaleAnimation(
            0f,
            1f,
            0f,
            1f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).also {
            it.duration = 500
            it.fillAfter = true
            it.interpolator = OvershootInterpolator(1.5f)
            it.startOffset = startOffset
        }
    }

    private fun endChanges() {
        when {
            // Four previews plus the button make five children. Adding a fifth preview makes six,
            // so the button is removed and at most five pictures can be attached.
            childCount >= 6 -> {
                removeView(addButton)
            }
            // After a removal drops the count below six, the detached button is added again at the
            // end.
            childCount < 6 && addButton.parent == null -> addView(addButton)
        }
        invalidate()
    }

    fun getAttachedImagesUri(): Collection<Uri> {
        val uris = mutableListOf<Uri>()
        // The values come out in ascending key order, meaning by Uri hash, not in the order they
        // were added.
        for (i in 0 until pictureUris.size()) {
            uris.add(pictureUris.valueAt(i))
        }
        return uris
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = DateUtils.format("yyyyMMdd_HHmmss", DateUtils.now())
        // createTempFile adds a unique part after this prefix, so two captures in the same second
        // still get different files.
        val imageFileName = "JPEG_${timeStamp}_"
        // If this is null, createTempFile falls back to the system temporary directory.
        val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            imageFileName, /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        )
    }

    companion object
}
