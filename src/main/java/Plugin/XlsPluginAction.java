/*
 * Registers a plugin with one action, which turns a JSON dataset definition into an edit dialog
 * and publishes the computed values. The host gets identity, resources and options through the
 * overrides, and loadConfigAndInit builds the options from XlsPluginOptionsCreator via
 * initOptions. A caller must hand the JSON to the action through putValue with key "json" before
 * firing it. The dialog is built once and reused until the application reports that a refresh is
 * needed. On confirmation, the panel's result values are sent out as a "result" property change.
 */
package Plugin;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginOptionsCreator;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Plugin.Plugins.GRIFPluginAbstract;
import Cvt.Plugin.Res.ResIconPlugin;
import Cvt.Plugin.Res.ResPlugin;

import Json.ModelMapper;

import Model.DataSet;
import Model.DataSetResult;

import Res.ResXls;
import Res.ResXlsIcon;

import UI.PanelEditDataSet;

import Util.Exception.GrifException;
import Util.Swing.CvtOptionPane;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class XlsPluginAction extends GRIFPluginAbstract implements ActionPlugin {

	public static final String VERSION = "1.1.0.1";
	public static final String PLUGIN_ID = "grif-importer-xls";

	@Override
	public boolean isCompatible(final int softYear, final String moduleID) {
		if (softYear != 2023)
			return false;
		return true;
	}

	@Override
	public String getPluginName() {
		return ResXls.getString(ResXls.PLUGIN_NAME);
	}

	@Override
	public String getPluginVersion() {
		return VERSION;
	}

	@Override
	public ResPlugin getResources() {
		return ResXls.getInstance();
	}

	@Override
	public ResIconPlugin getIconResources() {
		return ResXlsIcon.getInstance();
	}

	@Override
	public String getPluginID() {
		return PLUGIN_ID;
	}

	@Override
	public Icon getIcon() {
		return null;
	}

	@Override
	protected PluginOptionsCreator getOptionsCreator() {
		return new XlsPluginOptionsCreator();
	}

	@Override
	public void loadConfigAndInit() throws GrifException {
		this.initOptions();
	}

	@Override
	public List<GrifPluginAction> getActions() {
		final List<GrifPluginAction> actions = new ArrayList<>();
		// The action is hidden from the common plugin menu, so a caller must set its JSON and fire
		// it directly.
		actions.add(new GrifPluginAction("action-define-from-json") {
			// Holds the JSON text of the DataSet. While it is null, actionPerformed returns at
			// once and does nothing.
			String json = null;

			@Override
			public String getActionKey() {
				return "action-define-from-json";
			}

			@Override
			public boolean isVisibleOnCommonPluginMenu() {
				return false;
			}

			@Override
			public void putValue(String key, Object newValue) {
				// The "json" key is stored in the field instead of being passed on, and the cast
				// fails for non-String values. Every other key goes to the parent unchanged.
				if ("json".equals(key)) {
					json = (String) newValue;
					return;
				}
				super.putValue(key, newValue);
			}

			// Holds the refresh code read when _box was built, or -1 when no application instance
			// existed.
			private int _codeRefresh = -1;
			// Holds the dialog reused across calls. It is rebuilt only when it is null or when the
			// application reports that it needs a refresh against _codeRefresh.
			private DefaultBoxDialogEx _box = null;

			@Override
			public void actionPerformed(final ActionEvent e) {
				if (json == null)
					return;

				final Component component = (Component) e.getSource();

				final ObjectMapper mapper = new ModelMapper();

				DataSet dataSet = null;

				try {
					// A parse error is shown in an error dialog over the source's window and ends
					// the action.
					dataSet = mapper.readValue(json, DataSet.class);
				} catch (final JsonProcessingException ex) {
					CvtOptionPane.showErrorDialog(SwingUtilities.getWindowAncestor(component), ex.getMessage());
					return;
				}

				final Appl appl = Appl.getAppl();
				final Window parentWindow = SwingUtilities.getWindowAncestor(component);

				if ((this._box == null) || ((appl != null) && appl.needRefresh(this._box, this._codeRefresh))) {
					final PanelEditDataSet panelEditDataSet = new PanelEditDataSet();
					panelEditDataSet.dataSet = dataSet;
					this._box = new DefaultBoxDialogEx(parentWindow, panelEditDataSet,
							ResXls.getString(dataSet.getDescKey()));
					this._codeRefresh = (appl != null) ? appl.getCodeRefresh() : -1;
				}

				// When DoModal returns false, nothing is published.
				if (!this._box.DoModal())
					return;

				final PanelEditDataSet panelEditDataSet = (PanelEditDataSet) this._box.getPanel();

				dataSet = panelEditDataSet.dataSet;

				final DataSetResult dataSetResult = panelEditDataSet.dataSetResult;

				// The values are fired as the new value of "result" with a null old value, so
				// listeners see a change whenever the map is non-null.
				final Map<String, List<?>> publicResult = dataSetResult.computeValues();

				this.firePropertyChange("result", null, publicResult);
			}
		});
		return actions;
	}

	@Override
	public String getSecretUUID() {
		return null;
	}
}
