/*
 * Loads item replacement rules from the plugin's data folder at enable, keeps them grouped by
 * needed material, and on each player item pickup rewrites the stack with the first rule that
 * matches it. The console command compilerules adds new rules: it parses plain-text files from the
 * uncompiled subfolder with compileFrom and passes each result to addRule, which saves it in the
 * serialized form that onEnable reads back with ReplacementRule.loadFromString. The ruleset map is
 * the shared state, and clearRules empties it and reruns onEnable to reread every saved file.
 */
package me.priraren.ZItemRenamer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
	
	/**
	 * Rules without a material are stored under the null key, which HashMap allows. Within a list,
	 * insertion order decides which rule wins.
	 */
	Map<Material,List<ReplacementRule>> ruleset = new HashMap<Material, List<ReplacementRule>>();
	File uncompiledFolder = null;
	public static Logger logger = null;
	
	@Override
	public void onEnable()
	{
		logger = getLogger();
		List<ReplacementRule> rawList = new LinkedList<ReplacementRule>();
		try {
			getDataFolder().mkdir();
			uncompiledFolder = new File(getDataFolder(), "uncompiled");
			uncompiledFolder.mkdir();
			// mkdir fails silently when a plain file already has this name, so the type is checked
			// afterwards and the plugin disables itself.
			if (uncompiledFolder.isFile())
			{
				getLogger().severe("the uncompiled-folder is a file. I quit!");
				getPluginLoader().disablePlugin(this);
				return;
			}
			// Enable runs again on itemruleclearup, so the listener is taken off before it is registered.
			HandlerList.unregisterAll((Listener) this);
			getServer().getPluginManager().registerEvents(this, this);
			// Each plain file directly in the data folder is read as one saved rule, and the
			// uncompiled directory is skipped by the isFile check. A file that fails to parse is
			// logged and skipped without stopping the rest.
			for (File f : getDataFolder().listFiles())
			{
				if (f.isFile())
				{
					try(
							FileInputStream inStream = new FileInputStream(f))
					{						
						byte[] buf = new byte[inStream.available()];
						inStream.read(buf);
						rawList.add(ReplacementRule.loadFromString(new String(buf)));
					}
					catch (Exception e)
					{
						getLogger().warning("Reading replacement rule from "+f.getName() +" failed: " + e.getMessage());
					}
				}
				
			}
		}
		catch (Exception e)
		{
			getLogger().severe("Failed to load replacement Rules: " + e.getMessage());
			e.printStackTrace();
		}
		getLogger().info("Loading " + rawList.size() + " rules");
		// No save name is passed here, so loading never rewrites the files it reads.
		for (ReplacementRule rule : rawList) addRule(rule);
	}
	
	@Override
    public void onDisable()
    {
       
    }
	
	@Override
	public boolean onCommand(CommandSender cs, Command command, String label, String[] args) 
	{
		// The alias the sender typed is replaced by the command's own label. Only zitemrenamer is
		// matched ignoring case.
		label = command.getLabel();
		if (label.equals("compilerules"))
		{
			if(!(cs instanceof ConsoleCommandSender))
			{
				cs.sendMessage(ChatColor.RED + "You are not a console!");
				return true;
			}
			if (args.length != 0)
			{
				cs.sendMessage(ChatColor.RED + "invalid arguments");
				return true;
			}
			File[] filesToAdd = uncompiledFolder.listFiles();
			cs.sendMessage(ChatColor.GREEN + "Found " + filesToAdd.length + " files, compiling...");
			// Each rule is saved into the data folder under its source file's name, so it loads
			// again on the next enable. If saving fails, the rule stays active in memory until the
			// next reload.
			for (File f : filesToAdd)
			{
				ReplacementRule r = compileFrom(f);
				if (r == null) cs.sendMessage(ChatColor.RED + "Could not compile " + f.getName());
				else if(addRule(r, f.getName())) cs.sendMessage(ChatColor.GREEN+"Rule " + f.getName() + " compiled and added");
				else cs.sendMessage(ChatColor.YELLOW + "The rule " + f.getName() + " was compiled and added, but could not be saved and will be lost on disable");
			}
		}
		else if (label.equals("itemruleclearup"))
		{
			if (args.length != 0)
			{
				cs.sendMessage(ChatColor.RED + "invalid arguments");
				return true;
			}
			clearRules();
			cs.sendMessage(ChatColor.GREEN + "Done");
			return true;
		}
		else if (label.equals("removerule"))
		{
			if (args.length != 1)
			{
				cs.sendMessage(ChatColor.RED + "Invalid Arguments");
				return true;
			}
			if (removeRule(args[0])) cs.sendMessage(ChatColor.GREEN +"The rule " + args[0] + " was deleted successfully. Do /itemruleclearup for this to have an effect or reenable the plugin" );
			else cs.sendMessage(ChatColor.RED+"The rule "+args[0] + " could not be deleted, it probably does not exist");
			return true;
		}
		else if (label.equalsIgnoreCase("zitemrenamer"))
		{
			cs.sendMessage(ChatColor.GREEN + "--["+ChatColor.WHITE + "ZItemReplacer V 1.0" + ChatColor.GREEN + "]--");
			cs.sendMessage(ChatColor.ITALIC + "  by " + ChatColor.YELLOW + "ItemSmith");
			cs.sendMessage(ChatColor.GREEN + Integer.toString(getRulesLoaded()) + " rules loaded");
		}
		return true;
	}
	
	public int getRulesLoaded()
	{
		int ret = 0;
		for (Map.Entry<Material, List<ReplacementRule>> entry : ruleset.entrySet()) ret += entry.getValue().size();
		return ret;
	}
	
	public boolean removeRule(String name)
	{
		try
		{
			// Names containing '..' are refused, so no parent step is accepted in the name. Only
			// the file is deleted, and the rule stays in ruleset until clearRules or a new enable
			// rereads the folder.
			if (name.contains("..")) return false;
			File f = new File(getDataFolder(), name);
			return f.exists() && f.isFile() && f.delete();
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	public void clearRules()
	{
		ruleset.clear();
		onEnable();
	}
	
	/**
	 * Compile a ReplacementRule from File
	 * @param f plain text file describing the rule
	 * @return the compiled rule, or null if it could not be compiled
	 */
	public ReplacementRule compileFrom(File f)
	{
		try
		{
			if (!f.isFile()) return null;
		}
		catch (Exception e)
		{
			return null;
		}
		try(
				FileInputStream inStream = new FileInputStream(f))
		{
			byte[] buf = new byte[inStream.available()];
			inStream.read(buf);
			String uncomp = new String(buf);
			String temp;
			// Expected line order is Material, ignorename or NeededName, ispattern, resetname or
			// Name, NeededDurability and NewDurability. Then comes either ignorelore or the needed
			// lore lines ended by endsection, then the lore lines to add. Too few lines or a
			// missing endsection throw an index error, which the catch turns into null.
			String[] lines = uncomp.split("\r?\n");
			ReplacementRule r = new ReplacementRule();
			temp = lines[0].replaceAll("^ *Material: +","");
			// An empty value leaves the material null, so the rule matches any material.
			if (temp.length() != 0) r.setNeededMaterial(Material.valueOf(temp));
			if (lines[1].equalsIgnoreCase("ignorename")) r.ignoreName();
			else
			{
				r.setNeededName(lines[1].replaceAll("^ *NeededName: +", ""));
			}
			r.setUsePattern(Boolean.parseBoolean(lines[2].replaceAll("^ *ispattern: +","")));
			if (lines[3].equalsIgnoreCase("resetname")) r.setReplacementName(null);
			else r.setReplacementName(lines[3].replaceAll("^ *Name: +", ""));
			r.setNeededDurability(Short.parseShort(lines[4].replaceAll("^ *NeededDurability: +", "")));
			r.setOverridingDurability(Short.parseShort(lines[5].replaceAll("^ *NewDurability: ", "")));
			int i = 6;
			List<String> neededLore = null;
			if (!lines[i].equalsIgnoreCase("ignorelore"))
			{
				neededLore = new ArrayList<String>();
				while (!lines[i].equalsIgnoreCase("endsection"))
				{
					neededLore.add(lines[i]);
					i++;
				}
			}
			r.setNeededLore(neededLore);
			i++;
			List<String> loreToAdd = new LinkedList<String>();
			while (i < lines.length)
			{
				loreToAdd.add(lines[i]);
				i++;
			}
			r.setLoreToAdd(loreToAdd);
			return r;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	public void addRule(ReplacementRule rule)
	{
		addRule(rule,null);
	}
	
	/**
	 * Adds a pre-compiled rule and saves it into a file
	 * @param rule {@link ReplacementRule} to add
	 * @param saveAs Name of the file to save to. If there is already a file with this name, it will be overwritten. If null, no backup-file will be generated
	 * @return whether the ruleset could be written to disk, not if the rule was generated
	 */
	public boolean addRule(ReplacementRule rule, String saveAs)
	{
		// The rule becomes active here, before any saving, so it stays active even when this
		// method returns false.
		List<ReplacementRule> ruleList = ruleset.get(rule.getNeededMaterial());
		if (ruleList == null)
		{
			ruleList = new ArrayList<ReplacementRule>();
			ruleset.put(rule.getNeededMaterial(),ruleList);
		}
		ruleList.add(rule);
		if (saveAs == null) return true;
		if (saveAs.contains("..")) return false;
		File saveTo = new File(getDataFolder(), saveAs);
		try
		{
			// An existing file is deleted and recreated, so the write below replaces it. If saveAs
			// names a directory, the method returns false without writing.
			if (saveTo.exists() && !saveTo.isDirectory()) saveTo.delete();
			saveTo.createNewFile();
			if (saveTo.isDirectory()) return false;
		}
		catch (Exception e)
		{
			getLogger().warning("Cannot save compiled rule " + saveAs);
		}
		try(
				FileOutputStream out = new FileOutputStream(saveTo, false);)
		{
			// The rule is written with the platform charset, which is also what onEnable uses to
			// turn the bytes back into text.
			out.write(rule.writeToString().getBytes());
		}
		catch (Exception e)
		{
			return false;
		}
		return true;
	}

	@EventHandler
	public void onItemPickup(PlayerPickupItemEvent e)
	{
		ItemStack is = e.getItem().getItemStack();
		
		Material m = is.getType();
		// Rules for the exact material are tried before material-independent ones. The first rule
		// whose conditions all hold is applied, and no other rule runs for that pickup.
		List<ReplacementRule> l = ruleset.get(m);
		if (l != null) for (ReplacementRule r : l)
		{
			if (r.applies(is))
			{
				r.applyTo(is);
				return;
			}
		}
		l = ruleset.get(null);
		if (l != null) for (ReplacementRule r : l)
		{
			if (r.applies(is))
			{
				r.applyTo(is);
				return;
			}
		}
		
	}

}
