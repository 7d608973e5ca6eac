/*
 * Builds a Swing panel for working with a list of tables. A search row sits at the top with a
 * label, a text field and next and clear icon buttons. A multi-select list in a scroll pane fills
 * the centre, and a fixed toolbar of five icon buttons sits at the bottom. All texts come from a
 * resource bundle that is loaded once for the default locale. The panel only creates and lays out
 * components; outside code gets them through the getters, attaches listeners and fills the list.
 */
package com.rentatix.geodesk.component.flow.tablemanagement;

import com.rentatix.gaia.foundation.service.icons.ImageIconService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

import org.jdesktop.swingx.JXList;

/**
 * GUI for Table Management panel.
 */
@Deprecated
public class TableManagementPanel extends JPanel {
  /**
   * Loaded when the class is initialised, so a missing bundle fails class loading, and getString
   * throws MissingResourceException for any key absent from it.
   */
  public static final ResourceBundle LABEL_NAMES = ResourceBundle.getBundle(
      "com/rentatix/geodesk/component/flow/tablemanagement/resources/properties/LabelNamesTableManagementPanel",
      Locale.getDefault());

  /**
   * Keys for the labels.
   */
  public static final String SEARCH_KEY = "SEARCH";
  /**
   * Each tooltip key below is read during construction, so every one must exist in the bundle or
   * the constructor throws.
   */
  public static final String NEXT_TOOLTIP_KEY = "NEXT_TOOLTIP";
  public static final String CLEAR_TOOLTIP_KEY = "CLEAR_TOOLTIP";
  public static final String CREATE_TABLE_TOOLTIP_KEY = "CREATE_TABLE_TOOLTIP";
  public static final String DELETE_TABLE_TOOLTIP_KEY = "DELETE_TABLE_TOOLTIP";
  public static final String SHARE_TABLE_TOOLTIP_KEY = "SHARE_TABLE_TOOLTIP";
  public static final String UNSHARE_TABLE_TOOLTIP_KEY = "UNSHARE_TABLE_TOOLTIP";
  public static final String PRODUCTION_BOARD_TOOLTIP_KEY = "PRODUCTION_BOARD_TOOLTIP";
  public static final String ASSOCIATED_MODEL_TOOLTIP_KEY = "ASSOCIATED_MODEL_TOOLTIP";


  /**
   * Assigned only in initComponents, so the getters return non-null values once the constructor
   * has finished.
   */
  private JButton nextSearchButton_;
  private JButton clearSearchButton_;
  private JButton createTableButton_;
  private JButton deleteTableButton_;
  private JButton shareTableButton_;
  private JButton unshareTableButton_;
  private JButton productionBoardButton_;
  private JTextField searchTextField_;
  private JXList list_;
  private JToolBar buttonToolbar_;

  /**
   * Builds the whole component tree eagerly; nothing is created lazily later.
   */
  public TableManagementPanel() {
    initComponents();
  }

  /**
   * @return the nextSearchButton
   */
  public JButton getNextSearchButton() {
    // Each getter returns the same instance on every call, so listeners added by callers stay
    // attached to the displayed component.
    return nextSearchButton_;
  }

  /**
   * @return the clearSearchButton
   */
  public JButton getClearSearchButton() {
    return clearSearchButton_;
  }

  /**
   * @return the createTableButton
   */
  public JButton getCreateTableButton() {
    return createTableButton_;
  }

  /**
   * @return the deleteTableButton
   */
  public JButton getDeleteTableButton() {
    return deleteTableButton_;
  }

  /**
   * @return the shareTableButton
   */
  public JButton getShareTableButton() {
    return shareTableButton_;
  }

  /**
   * @return the unshareTableButton
   */
  public JButton getUnshareTableButton() {
    return unshareTableButton_;
  }

  /**
   * @return the productionBoardButton
   */
  public JButton getProductionBoardButton() {
    return productionBoardButton_;
  }

  /**
   * @return the searchTextField
   */
  public JTextField getSearchTextField() {
    return searchTextField_;
  }

  /**
   * @return the list
   */
  public JXList getList() {
    return list_;
  }

  /**
   * Fills the three BorderLayout regions: NORTH for search, CENTER for the list and SOUTH for the
   * toolbar.
   */
  private void initComponents() {
    // setup table management panel
    setLayout(new BorderLayout());
    // No bottom inset, so the toolbar sits flush with the lower edge while the other sides keep a
    // 2-pixel gap.
    setBorder(BorderFactory.createEmptyBorder(2, 2, 0, 2));

    // panel top : search panel
    Insets inset = new Insets(0, 0, 0, 0);
    JPanel searchPanel = new JPanel();
    // LINE_AXIS lays the search items out in a single row in the component's text orientation.
    searchPanel.setLayout(new BoxLayout(searchPanel, BoxLayout.LINE_AXIS));
    JLabel searchLabel = new JLabel(LABEL_NAMES.getString(SEARCH_KEY));
    // Keeps the label's font size and only drops any bold style the look-and-feel applies.
    searchLabel.setFont(searchLabel.getFont().deriveFont(Font.PLAIN));
    searchTextField_ = new JTextField();
    nextSearchButton_ = new JButton(ImageIconService.getGaiaIcon("find14x14.png"));
    nextSearchButton_.setToolTipText(LABEL_NAMES.getString(NEXT_TOOLTIP_KEY));
    nextSearchButton_.setMargin(inset); // added to set the button size
    clearSearchButton_ = new JButton(ImageIconService.getGaiaIcon("not_valid14x14.gif"));
    clearSearchButton_.setToolTipText(LABEL_NAMES.getString(CLEAR_TOOLTIP_KEY));
    clearSearchButton_.setMargin(inset); // added to set the button size
    searchPanel.add(searchLabel);
    // The rigid areas give fixed gaps of 10, 2 and 1 pixels between the label, field and buttons.
    searchPanel.add(Box.createRigidArea(new Dimension(10, 0)));
    searchPanel.add(searchTextField_);
    searchPanel.add(Box.createRigidArea(new Dimension(2, 0)));
    searchPanel.add(nextSearchButton_);
    searchPanel.add(Box.createRigidArea(new Dimension(1, 0)));
    searchPanel.add(clearSearchButton_);
    add(searchPanel, BorderLayout.NORTH);

    // table list
    list_ = new JXList();
    // Lets the user select several non-adjacent tables at once, so code acting on the selection
    // must handle more than one value.
    list_.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    list_.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    // The scroll pane takes all the space left between north and south, so long lists scroll
    // instead of growing the panel.
    add(new JScrollPane(list_), BorderLayout.CENTER);

    // panel bottom : button panel
    buttonToolbar_ = new JToolBar();
    // Replacing the toolbar's layout with FlowLayout centres the buttons and wraps them onto a new
    // row when the panel is too narrow.
    buttonToolbar_.setLayout(new FlowLayout());
    // Keeps the toolbar fixed inside the panel so the user cannot drag it out.
    buttonToolbar_.setFloatable(false);
    createTableButton_ = new JButton(ImageIconService.getGaiaIcon("add.png"));
    createTableButton_.setToolTipText(LABEL_NAMES.getString(CREATE_TABLE_TOOLTIP_KEY));
    buttonToolbar_.add(createTableButton_);
    deleteTableButton_ = new JButton(ImageIconService.getGaiaIcon("delete.png"));
    deleteTableButton_.setToolTipText(LABEL_NAMES.getString(DELETE_TABLE_TOOLTIP_KEY));
    buttonToolbar_.add(deleteTableButton_);
    shareTableButton_ = new JButton(ImageIconService.getGaiaIcon("table_add.png"));
    shareTableButton_.setToolTipText(LABEL_NAMES.getString(SHARE_TABLE_TOOLTIP_KEY));
    buttonToolbar_.add(shareTableButton_);
    unshareTableButton_ = new JButton(ImageIconService.getGaiaIcon("table_delete.png"));
    unshareTableButton_.setToolTipText(LABEL_NAMES.getString(UNSHARE_TABLE_TOOLTIP_KEY));
    buttonToolbar_.add(unshareTableButton_);
    // Unlike the other icons, which are used at their own size, this image is scaled to 16 by 16
    // pixels.
    productionBoardButton_ =
        new JButton(ImageIconService.getScaled(ImageIconService.getGaiaIcon("productionboard.png").getImage(),
            16, 16));
    productionBoardButton_.setToolTipText(LABEL_NAMES.getString(PRODUCTION_BOARD_TOOLTIP_KEY));
    buttonToolbar_.add(productionBoardButton_);

    add(buttonToolbar_, BorderLayout.SOUTH);
  }
}
