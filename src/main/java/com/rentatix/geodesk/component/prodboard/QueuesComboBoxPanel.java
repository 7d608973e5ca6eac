/*
 * Shows the available submission commands in a filtered combo box, grouped into owner-type
 * categories, and reports the chosen command string to registered selection listeners.
 * setContextAndCreateLayout must run before any other method, because it builds the combo box that
 * the other methods use. updateCommandsIfChanged merges the sorted commands from the LsubParamMgr
 * with commands found on the project's "file" nodes, and rebuilds the content only when it
 * differs. That refresh also runs whenever the mouse enters the text field. In G2 projects, a
 * popup action opens the Job Card dialog, and the command it returns is added if new and then
 * selected.
 */
package com.rentatix.geodesk.component.prodboard;

import com.rentatix.gaia.component.databoard.command.lsub.LsubParam;
import com.rentatix.gaia.component.databoard.command.lsub.LsubParam.CommandOwnerType;
import com.rentatix.gaia.component.databoard.command.lsub.LsubParamChecker;
import com.rentatix.gaia.component.databoard.command.lsub.LsubParamMgr;
import com.rentatix.gaia.foundation.project.ProjectUtils;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.jobcard.JobCardCommandBuilder;
import com.rentatix.geodesk.component.jobcard.JobCardVSubmitDialog;
import com.rentatix.geodesk.component.jobcard.JobCardVSubmitDialogBuilder;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.data.utils.NodeManager;
import com.rentatix.toolkit.gui.GuiUtils;
import com.rentatix.toolkit.gui.filteredcombo.FilteredComboBox;
import com.rentatix.toolkit.gui.filteredcombo.FilteredComboBoxActionDefinition;
import com.rentatix.toolkit.gui.filteredcombo.FilteredComboBoxActionListener;
import com.rentatix.toolkit.gui.filteredcombo.FilteredComboBoxBuilder;
import com.rentatix.toolkit.gui.filteredcombo.FilteredComboBoxContent;
import com.rentatix.toolkit.gui.filteredcombo.FilteredComboBoxContentBuilder;
import com.rentatix.toolkit.gui.filteredcombo.FilteredComboBoxInteraction;
import com.rentatix.toolkit.gui.filteredcombo.FilteredComboBoxProcessor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;

/**
 * Panel for display of queues combobox
 */
public class QueuesComboBoxPanel extends JPanel {

    /**
     * Used as the initial content when the combo box is built, so the box starts with no entries
     * until the first refresh.
     */
    private static final FilteredComboBoxContent<LsubParamHolder> EMPTY_COMBO_BOX_ELEMENTS = FilteredComboBoxContentBuilder.<LsubParamHolder> init().build();
    /**
     * Order passed to buildWithCategoriesOrder; the "Other used commands" category given to
     * commands without an owner type is not in this list.
     */
    private static final String[] CATEGORIES_IN_ORDER = {CommandOwnerType.User.toString(), CommandOwnerType.Project.toString(), CommandOwnerType.Admin.toString()};

    /**
     * Created in createLayout and set to null by dispose, so addSelectionListener must be called
     * between those two.
     */
    private ComboBoxInteraction comboBoxInteraction_;
    private FilteredComboBox<LsubParamHolder> queuesComboBox_;
    /**
     * Null before setContextAndCreateLayout and after dispose; updateCommandsIfChanged and the
     * mouse adapter check for this and do nothing.
     */
    private GDContext context_;

    /**
     * The assignment must come first, because createLayout reads context_ to decide whether to add
     * the Job Card action.
     */
    public void setContextAndCreateLayout( GDContext context ) {
        context_ = context;
        createLayout();
    }

    public String getSelectedCommand() {
        LsubParam lsubParam = getSelectedItem();
        if( lsubParam == null ) {
            return null;
        }
        return lsubParam.getParam();
    }

    /**
     * A null or empty command clears the selection. Otherwise, the first entry whose param equals
     * the command is selected and the iteration stops. If no entry matches, the current selection
     * is left as it was.
     */
    public void selectFromCommand( final String command ) {
        if( command == null || command.isEmpty() ) {
            clearSelection();
            return;
        }
        queuesComboBox_.iterateOverContent( new FilteredComboBoxProcessor<LsubParamHolder>() {

            @Override
            public boolean process( String categoryName, LsubParamHolder lsubParamHolder ) {
                // Null holders are skipped without stopping the iteration.
                if( lsubParamHolder == null ) {
                    return false;
                }
                LsubParam lsubParam = lsubParamHolder.getLsubParam();
                if( lsubParam.getParam().equals( command ) ) {
                    queuesComboBox_.setValue( lsubParamHolder, false );
                    return true;
                }
                return false;
            }
        } );
    }

    /**
     * Only the combo box is enabled or disabled; the panel's own enabled state is not changed,
     * because super is not called.
     */
    @Override
    public void setEnabled( boolean enabled ) {
        queuesComboBox_.setEnabled( enabled );
    }

    /**
     * Returns true only when the content was rebuilt. The manager's commands come first in sorted
     * order, followed by commands that appear only on nodes. For example, if the manager has A and
     * B and the nodes use B and X, the list is A, B, X.
     */
    public boolean updateCommandsIfChanged() {
        if( context_ == null ) {
            return false;
        }
        LsubParamMgr submissionCommandManager = context_.getInput( LsubParamMgr.class );
        List<LsubParam> submissionCommands = new ArrayList<LsubParam>( submissionCommandManager.getParameters().values() );
        Collections.sort( submissionCommands );
        List<LsubParam> unknownCommands = findUnknownCommandsFromNodes( submissionCommands );
        submissionCommands.addAll( unknownCommands );
        return updateContentIfDifferent( submissionCommands );
    }

    /**
     * Replaces all entries with empty content, unlike clearSelection, which keeps the entries.
     */
    public void clear() {
        FilteredComboBoxContent<LsubParamHolder> queuesContent = FilteredComboBoxContentBuilder.<LsubParamHolder> init().build();
        queuesComboBox_.updateContent( queuesContent );
    }

    public boolean textIsValid() {
        return queuesComboBox_.textIsValid();
    }

    /**
     * Receives the param of the newly selected command, or null when nothing is selected.
     */
    public static interface SelectionListener {

        public void commandSelected( String command );

    }

    public void addSelectionListener( final SelectionListener selectionListener ) {
        comboBoxInteraction_.addSelectionListener( selectionListener );
    }

    LsubParam getSelectedItem() {
        LsubParamHolder selectedValue = queuesComboBox_.getSelectedValue();
        if( selectedValue == null ) {
            return null;
        }
        return selectedValue.getLsubParam();
    }

    void clearSelection() {
        queuesComboBox_.setValue( null, false );
    }

    /**
     * Drops the context and all selection listeners; after this, mouse-enter refreshes stop
     * because context_ is null.
     */
    void dispose() {
        context_ = null;
        comboBoxInteraction_.clear();
        comboBoxInteraction_ = null;
    }

    private void createLayout() {
        setLayout( new BorderLayout() );
        comboBoxInteraction_ = new ComboBoxInteraction();
        FilteredComboBoxBuilder<LsubParamHolder> comboBoxBuilder = FilteredComboBoxBuilder.<LsubParamHolder> init().withToolTipText( "Change the command associated to the selected job model" ).withComboBoxInteraction( comboBoxInteraction_ )
                .withBackgroundColorBeingEdited( false ).withMouseListener( new TextFieldMouseAdapter() ).disableRequestFocusOnTextField();
        if( ProjectUtils.isG2( context_ ) ) {
            FilteredComboBoxActionDefinition action = new FilteredComboBoxActionDefinition( "Create & assign from Job Card...",
                    "<html>Create a submission command from the Job Card and assign it for the current job model<br />" + "Optionally save it for future use</html>", new ImageIcon( JobCardCommandBuilder.JOB_CARD_IMAGE ),
                    new CustomCommandFilteredComboBoxActionListener() );
            comboBoxBuilder.withActionsAtBottomOfPopup( action );
        }
        queuesComboBox_ = comboBoxBuilder.build( EMPTY_COMBO_BOX_ELEMENTS );
        add( queuesComboBox_, BorderLayout.CENTER );
    }

    /**
     * Copies existing entries into a builder until one has the same param as the new command; on a
     * match the iteration stops and that existing entry is kept instead of adding a duplicate. The
     * single-element array lets the anonymous processor report the match back to this method.
     */
    private void addNewElementIfNotExistsAndSelectIt( final LsubParam lsubParam ) {
        final LsubParam[] lsubParamToSelect = { lsubParam };
        final FilteredComboBoxContentBuilder<LsubParamHolder> builder = FilteredComboBoxContentBuilder.init();
        queuesComboBox_.iterateOverContent( new FilteredComboBoxProcessor<LsubParamHolder>() {

            @Override
            public boolean process( String categoryName, LsubParamHolder lsubParamHolder ) {
                LsubParam currentLsubParam = lsubParamHolder.getLsubParam();
                String param = currentLsubParam.getParam();
                if( StringUtils.equals( param, lsubParam.getParam() ) ) {
                    lsubParamToSelect[0] = currentLsubParam;
                    return true;
                }
                builder.add( categoryName, lsubParamHolder );
                return false;
            }
        } );
        // An identity comparison: the array still holds the argument itself only when no existing
        // entry matched, so only then is the rebuilt content, with the new command appended,
        // installed.
        if( lsubParamToSelect[0] == lsubParam ) {
            builder.add( getCommandCategory( lsubParam ), new LsubParamHolder( lsubParam ) );
            queuesComboBox_.updateContent( builder.buildWithCategoriesOrder( CATEGORIES_IN_ORDER ) );
        }
        selectFromCommand( lsubParam.getParam() );
        // Reports the new selection to the selection listeners, as the end of an edit would.
        comboBoxInteraction_.stopEditing( false );
    }

    /**
     * Collects the "command" property values of the PROJECT model's "file" nodes that are neither
     * among the loaded commands nor already collected. Each unknown command therefore appears once
     * and is wrapped with the command text as both of its first two arguments. Nodes without the
     * property, or with an empty value, are skipped.
     */
    private List<LsubParam> findUnknownCommandsFromNodes( List<LsubParam> submissionCommands ) {
        List<LsubParam> unknownCommands = new ArrayList<LsubParam>();
        DataModelManager dataModelManager = context_.getInput( DataModelManager.class );
        ProjectData projectData = (ProjectData)dataModelManager.getDataModel( "PROJECT" );
        NodeManager nodeManager = projectData.getNodeManager();
        List<Node> nodes = nodeManager.getNodes( "file" );
        for( Node node : nodes ) {
            Property commandProperty = nodeManager.getProperty( node, "command" );
            if( commandProperty == null ) {
                // Not sure how this can be
                continue;
            }
            String command = commandProperty.getValue();
            if( command == null || command.isEmpty() ) {
                continue;
            }
            // Check if already exists in the loaded commands, or in the last unknown commands
            if( !hasCommand( submissionCommands, command ) && !hasCommand( unknownCommands, command ) ) {
                unknownCommands.add( new LsubParam( command, command, null ) );
            }
        }
        return unknownCommands;
    }

    /**
     * Compares the command text against each param by equality, stopping at the first match.
     */
    private boolean hasCommand( List<LsubParam> lsubParams, String command ) {
        for( LsubParam knownSubmissionCommand : lsubParams ) {
            if( command.equals( knownSubmissionCommand.getParam() ) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each command is rebuilt into a new holder under its owner-type category, and the whole
     * content is replaced at once.
     */
    private boolean updateContentIfDifferent( List<LsubParam> commands ) {
        if( !newCommandsAreDifferentThanContent( commands ) ) {
            return false;
        }
        FilteredComboBoxContentBuilder<LsubParamHolder> contentBuilder = FilteredComboBoxContentBuilder.<LsubParamHolder> init();
        for( LsubParam command : commands ) {
            contentBuilder.add( getCommandCategory( command ), new LsubParamHolder( command ) );
        }
        queuesComboBox_.updateContent( contentBuilder.buildWithCategoriesOrder( CATEGORIES_IN_ORDER ) );
        return true;
    }

    /**
     * Commands without an owner type, such as those created from node properties, fall into a
     * separate catch-all category.
     */
    private static String getCommandCategory( LsubParam command ) {
        CommandOwnerType ownerType = command.getOwnerType();
        return ownerType == null ? "Other used commands" : ownerType.toString();
    }

    /**
     * Checks each content entry against a copy of the commands and removes every match from the
     * copy, so repeated entries are counted once each. For example, content A,B against commands
     * A,B,C leaves C, so the result is true. Content A,B,C against A,B finds no match for C and
     * stops with true.
     */
    private boolean newCommandsAreDifferentThanContent( final List<LsubParam> commands ) {
        final boolean[] different = new boolean[] { false };
        final List<LsubParam> duplicatedCommands = new ArrayList<LsubParam>( commands );
        queuesComboBox_.iterateOverContent( new FilteredComboBoxProcessor<LsubParamHolder>() {

            @Override
            public boolean process( String categoryName, LsubParamHolder holder ) {
                if( holder == null ) {
                    return false;
                }
                if( !lsubParamsContainsExactlyTheSame( duplicatedCommands, holder.getLsubParam() ) ) {
                    different[0] = true;
                    return true;
                }
                duplicatedCommands.remove( holder.getLsubParam() );
                return false;
            }
        } );
        return !duplicatedCommands.isEmpty() || different[0];
    }

    /**
     * A match needs the same owner type, equals() true and an identical param; any difference
     * skips that candidate.
     */
    private static boolean lsubParamsContainsExactlyTheSame( List<LsubParam> lsubParams, LsubParam value ) {
        for( LsubParam lsubParam : lsubParams ) {
            if( value.getOwnerType() != lsubParam.getOwnerType() ) {
                continue;
            }
            if( !value.equals( lsubParam ) || !StringUtils.equals( value.getParam(), lsubParam.getParam() ) ) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Passing null clears the selection; it is used this way after a refresh when nothing was
     * selected before.
     */
    private void selectFromElement( LsubParam lsubParam ) {
        queuesComboBox_.setValue( new LsubParamHolder( lsubParam ), false );
    }

    /**
     * Opens the Job Card dialog with single-queue selection, parented to the frame containing the
     * combo box. The command the dialog produces is merged into the content and selected.
     */
    private class CustomCommandFilteredComboBoxActionListener implements FilteredComboBoxActionListener {

        @Override
        public void actionPerformed( final JPanel comboBoxPanel ) {
            Frame parentFrame = GuiUtils.getParentFrameOrNull( comboBoxPanel );
            JobCardVSubmitDialog jobCardVSubmitDialog = JobCardVSubmitDialogBuilder.init( LsubParamChecker.DEFAULT ).buildWithSingleQueueSelection( parentFrame, context_, new JobCardVSubmitDialog.CommandProcessor() {

                @Override
                public void processCommand( LsubParam lsubParam ) {
                    addNewElementIfNotExistsAndSelectIt( lsubParam );
                }
            } );
            jobCardVSubmitDialog.showAtMouseLocationAndFocusOnQueues();
        }
    }

    /**
     * Refreshes the commands on hover. The selection is captured before the refresh because the
     * rebuilt content holds new holders, so it is then restored by matching the param.
     */
    private class TextFieldMouseAdapter extends MouseAdapter {

        @Override
        public void mouseEntered( MouseEvent e ) {
            if( context_ == null ) {
                return;
            }
            LsubParam selectedCommand = getSelectedItem();
            if( updateCommandsIfChanged() ) {
                if( selectedCommand == null ) {
                    selectFromElement( null );
                } else {
                    selectFromCommand( selectedCommand.getParam() );
                }
            }
        }
    }

    /**
     * Bridges the combo box's end-of-edit callback to the selection listeners.
     */
    private class ComboBoxInteraction implements FilteredComboBoxInteraction {

        private final List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();

        @Override
        public void stopEditing( boolean enterPressed ) {
            // Resolves the selected command's param, leaving it null if there is no holder or the
            // holder has no LsubParam, and sends it to every listener in the order they were
            // added.
            LsubParamHolder selectedLsubParam = queuesComboBox_.getSelectedValue();
            String command = null;
            if( selectedLsubParam != null ) {
                LsubParam lsubParam = selectedLsubParam.getLsubParam();
                if( lsubParam != null ) {
                    command = lsubParam.getParam();
                }
            }
            for( SelectionListener selectionListener : selectionListeners ) {
                selectionListener.commandSelected( command );
            }
        }

        void addSelectionListener( SelectionListener selectionListener ) {
            selectionListeners.add( selectionListener );
        }

        void clear() {
            selectionListeners.clear();
        }

    }

}
