package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.component.menumanager.LateCommandActionListener;
import com.rentatix.gaia.foundation.component.menumanager.MenuBuilder;
import com.rentatix.gaia.foundation.component.menumanager.MenuBuilderExecutorProviderI;
import com.rentatix.gaia.foundation.component.menumanager.MenuBuilderExecutorUtil;
import com.rentatix.gaia.foundation.component.menumanager.MenuEntryBuilderI;
import com.rentatix.gaia.foundation.component.swingutil.SwingUtil;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.appli.GDContext;

import java.awt.Component;
import java.awt.Font;
import java.awt.Image;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Menu builder which fills out its list of commands when the menu entry is built,
 * and enables the applicable ones after a background check.
 *
 */
public  abstract class OpenWithCommandMenuItemBuilder implements MenuEntryBuilderI {

  /*
   * Label of the menu
   */
  private String label_;

  /*
   * Image : the icon of the menu
   */
  private Image icon_;

  /**
   * Sets the label of the menu
   */
  public void setLabel(String label) {
      this.label_ = label;
  }

  /**
   * Sets the image used as menu's icon
   */
  public void setIcon(Image icon) {
      this.icon_ = icon;
  }

  /**
   * Returns the command builders offered in the menu
   */
  public abstract CommandBuilder[] getCommandBuilders(ContextI context);


  /**
   * Subclasses override this to hide the menu; a hidden menu builds no entry.
   */
  public boolean isMenuVisible(ContextI context) {
      return true;
  }

  public Component buildMenuEntry(ContextI context) {
      if( !isMenuVisible(context) ) {
          return null;
      }

      // A child context over the caller's context is shared by the builders, the background check
      // and the action listeners.
      final GDContext ctx = new GDContext();
      ctx.setParentContext(context);

      final JMenu submenu = new JMenu(label_);
      final CommandBuilder[] builders = getCommandBuilders(ctx);
      final JMenuItem[] items;
      // A null or empty builder list gives a disabled submenu and no background check.
      if( builders == null || builders.length <= 0) {
          //no builder for that menu
          submenu.setEnabled(false);
      }
      else {
          // load images for each builder
          items = new JMenuItem[builders.length];
          for( int i=0; i < builders.length; i++ ) {
              final CommandBuilder builder = builders[i];
              final JMenuItem item = new JMenuItem(builder.getLabel());
              item.setAccelerator(builder.getKeyStroke());
              items[i] = item;
              Image image = builder.getImage();
              if( image != null ) {
                  item.setIcon( ImageIconService.getScaled(image, MenuBuilder.ICON_SIZE, MenuBuilder.ICON_SIZE) );
              }
              // Tool tip
              String desc = builder.getDescription();
              // A blank or whitespace-only description gets no tooltip.
              if( desc != null ) {
                  desc = desc.trim();
              }
              if( desc != null && desc.length() > 0 ) {
                  item.setToolTipText(desc);
              }
              // preset the menu disabled, until the background check completes, to avoid flickering
              item.setEnabled(false);
              // Italic marks an entry whose applicability check is still pending.
              item.setFont(item.getFont().deriveFont(Font.ITALIC));
              submenu.add(item);
          }
          Runnable checkCommand = new Runnable() {
              @Override
              public void run() {
                  // init project data
                  ctx.initProjectData();
                  // Each item is matched to its builder by the same index.
                  for( int i = builders.length-1; i >= 0; i-- ) {
                      CommandBuilder builder = builders[i];
                      JMenuItem item = items[i];
                      // isApplicableTo runs on the executor's thread; item changes are posted to
                      // the EDT through updateMenuItem.
                      updateMenuItem(ctx, builder, item, builder.isApplicableTo(ctx));
                  }
              }
          };
          // Plan to call the above runnable which will initialize the projectData and its node manager,
          // then inspect the selection to decide which commands are applicable and enable them
          MenuBuilderExecutorProviderI executorProvider = context.getInput(MenuBuilderExecutorProviderI.class);
          // The executor provider is taken from the caller's context, not the child context.
          MenuBuilderExecutorUtil.executeTask(executorProvider, checkCommand);
      }
      if( icon_ != null ) {
          submenu.setIcon( ImageIconService.getScaled(icon_, MenuBuilder.ICON_SIZE, MenuBuilder.ICON_SIZE) );
      }
      else {
          // empty icon
          submenu.setIcon(ImageIconService.getEmptyIcon(22, 22));
      }
      return submenu;
  }

  private void updateMenuItem(final GDContext ctx, final CommandBuilder builder,
          final JMenuItem item, final boolean enabled) {
      // Swing components may only be changed on the event dispatch thread.
      SwingUtil.invokeLaterInEDT(new Runnable() {
          @Override
          public void run() {
              if( enabled ) {
                  // The listener is added only to applicable items, so a disabled item has nothing
                  // to execute; the font returns to plain either way to show the check has
                  // finished.
                  item.addActionListener(new LateCommandActionListener(builder, ctx));
                  item.setEnabled(true);
              }
              item.setFont( item.getFont().deriveFont(Font.PLAIN));
          }
      });
  }



}
